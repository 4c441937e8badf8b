// Stand-in for Minecraft's MultiPackResourceManager: only what this mod calls; not Mojang's code.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Packs are folders holding <root>/<ns>/<path> (root "data" for data packs, "assets" for resource
 * packs); a later pack's file replaces an earlier pack's file with the same id.
 */
public final class MultiPackResourceManager implements ResourceManager {
    private final String root;
    private final List<Path> packs;

    public MultiPackResourceManager(String root, List<Path> packs) {
        this.root = root;
        this.packs = List.copyOf(packs);
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (Path pack : packs) {
            Path base = pack.resolve(root);
            if (!Files.isDirectory(base)) continue;
            try (Stream<Path> namespaces = Files.list(base)) {
                for (Path namespace : namespaces.filter(Files::isDirectory).toList()) {
                    Path start = namespace.resolve(folder);
                    if (!Files.isDirectory(start)) continue;
                    try (Stream<Path> files = Files.walk(start)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String path = namespace.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = new ResourceLocation(namespace.getFileName().toString(), path);
                            // Every regular file is listed, .mcmeta files included; the game's
                            // resource manager does not list a .mcmeta file on its own but
                            // attaches it to the resource it describes.
                            if (filter.test(id)) found.put(id, new Resource(file));
                        }
                    }
                }
            } catch (IOException failure) {
                throw new UncheckedIOException(failure);
            }
        }
        return found;
    }
}
