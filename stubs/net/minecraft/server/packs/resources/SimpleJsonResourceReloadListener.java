// Stand-in for Minecraft's SimpleJsonResourceReloadListener: only what this mod calls; not Mojang's code.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads every <ns>/<directory>/**.json as JSON, then hands the map, keyed ns:path without the suffix, to m_5787_. */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private static final String SUFFIX = ".json";
    private static final ProfilerFiller NO_PROFILER = new ProfilerFiller() {
    };

    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    @Override
    public void reload(ResourceManager manager) {
        // Both steps run at once on the calling thread with a profiler that records nothing,
        // unlike the game, which runs m_5944_ as a preparation step off the main thread and
        // m_5787_ afterwards.
        m_5787_(m_5944_(manager, NO_PROFILER), manager, NO_PROFILER);
    }

    protected Map<ResourceLocation, JsonElement> m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> read = new HashMap<>();
        int prefix = directory.length() + 1;
        manager.m_214159_(directory, id -> id.m_135815_().endsWith(SUFFIX)).forEach((file, resource) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(),
                    path.substring(prefix, path.length() - SUFFIX.length()));
            // A file that is not valid JSON is skipped; the rest still load.
            try (Reader reader = resource.m_215508_()) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json == null) throw new JsonParseException("empty file");
                read.put(id, json);
            } catch (IOException | RuntimeException failure) {
                LOGGER.error("Couldn't parse data file {} from {}", id, file, failure);
            }
        });
        return read;
    }

    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> objects, ResourceManager manager,
            ProfilerFiller profiler);
}
