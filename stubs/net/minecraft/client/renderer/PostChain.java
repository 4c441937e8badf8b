// Stand-in for Minecraft's PostChain: only what this mod calls; not Mojang's code.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.Uniform;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

// A post-processing chain read from its JSON: passes and uniforms are built; resizes are recorded,
// and processing records each pass on the screen target.
public class PostChain implements AutoCloseable {
    private final RenderTarget screenTarget;
    private final List<PostPass> f_110009_ = new ArrayList<>();
    public final List<Size> resizes = new ArrayList<>();

    /**
     * The game's chain also reads a targets list and builds render targets from it; this stub
     * builds no targets and reads only the passes.
     */
    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget screenTarget,
            ResourceLocation location) throws IOException {
        this.screenTarget = screenTarget;
        JsonObject json = readJson(resources, location);
        if (!json.has("passes")) return;
        for (JsonElement element : json.getAsJsonArray("passes")) {
            JsonObject entry = element.getAsJsonObject();
            PostPass pass = new PostPass(new EffectInstance(resources, entry.get("name").getAsString()));
            // A pass may override the program's declared uniform values.
            if (entry.has("uniforms")) {
                for (JsonElement override : entry.getAsJsonArray("uniforms")) {
                    String name = override.getAsJsonObject().get("name").getAsString();
                    Uniform uniform = pass.m_110074_().m_108960_(name);
                    if (uniform == null) throw new IOException("Uniform '" + name + "' does not exist in " + location);
                    List<JsonElement> values = override.getAsJsonObject().getAsJsonArray("values").asList();
                    for (int i = 0; i < Math.min(values.size(), uniform.values.length); i++) {
                        uniform.values[i] = values.get(i).getAsFloat();
                    }
                }
            }
            f_110009_.add(pass);
        }
    }

    static JsonObject readJson(ResourceManager resources, ResourceLocation location) throws IOException {
        String path = location.m_135815_();
        String folder = path.substring(0, Math.max(0, path.lastIndexOf('/')));
        Resource resource = resources.m_214159_(folder, location::equals).get(location);
        if (resource == null) throw new FileNotFoundException(location.toString());
        try (Reader reader = resource.m_215508_()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException malformed) {
            throw new IOException("Invalid JSON in " + location, malformed);
        }
    }

    /**
     * The game resizes the chain's render targets here; this stub only records each requested
     * size.
     */
    public void m_110025_(int width, int height) {
        resizes.add(new Size(width, height));
    }

    // Each pass is recorded as drawn and ends by unbinding its output, so afterwards no target is bound for writing.
    public void m_110023_(float partialTick) {
        for (PostPass pass : f_110009_) {
            screenTarget.drawn.add(new RenderTarget.Pass(pass.m_110074_().name, pass.m_110074_().values()));
        }
        screenTarget.boundForWrite = false;
    }

    @Override
    public void close() {
        // The game also closes its passes and render targets, freeing their graphics resources;
        // this stub only forgets the passes.
        f_110009_.clear();
    }

    public record Size(int width, int height) {
    }
}
