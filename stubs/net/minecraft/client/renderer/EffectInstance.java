// Stand-in for Minecraft's EffectInstance: only what this mod calls; not Mojang's code.
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.shaders.Uniform;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

// A shader program: only its declared uniforms are read, from shaders/program/<name>.json.
public class EffectInstance {
    final String name;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    public EffectInstance(ResourceManager resources, String name) throws IOException {
        this.name = name;
        ResourceLocation id = ResourceLocation.m_135820_(name);
        if (id == null) throw new IOException("Invalid program name " + name);
        ResourceLocation file = new ResourceLocation(id.m_135827_(), "shaders/program/" + id.m_135815_() + ".json");
        JsonObject json;
        try {
            json = PostChain.readJson(resources, file);
        } catch (FileNotFoundException missing) {
            // The game's own programs (such as minecraft:blit) are not shipped with the stand-in
            // host; one missing is taken to declare no uniforms.
            if (!id.m_135827_().equals("minecraft")) throw missing;
            json = new JsonObject();
        }
        JsonArray declared = json.has("uniforms") ? json.getAsJsonArray("uniforms") : new JsonArray();
        for (JsonElement element : declared) {
            JsonObject entry = element.getAsJsonObject();
            JsonArray values = entry.getAsJsonArray("values");
            int count = entry.has("count") ? entry.get("count").getAsInt() : values.size();
            Uniform uniform = new Uniform(count);
            for (int i = 0; i < Math.min(count, values.size()); i++) uniform.values[i] = values.get(i).getAsFloat();
            uniforms.put(entry.get("name").getAsString(), uniform);
        }
    }

    Map<String, float[]> values() {
        Map<String, float[]> values = new LinkedHashMap<>();
        uniforms.forEach((key, uniform) -> values.put(key, uniform.values.clone()));
        return values;
    }

    // Null for a name the program does not declare.
    public Uniform m_108960_(String name) {
        return uniforms.get(name);
    }
}
