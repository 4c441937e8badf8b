// Stand-in for Minecraft's ClientLanguage: only what this mod calls; not Mojang's code.
package net.minecraft.client.resources.language;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManager;

// The English table: every namespace's lang/en_us.json from the client's resources.
public final class ClientLanguage {
    private static ClientLanguage instance;
    private final Map<String, String> table = new HashMap<>();

    private ClientLanguage(ResourceManager resources) {
        resources.m_214159_("lang", id -> id.m_135815_().equals("lang/en_us.json")).forEach((id, resource) -> {
            try (Reader reader = resource.m_215508_()) {
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(entry -> table.put(entry.getKey(), entry.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public static ClientLanguage getInstance() {
        if (instance == null) instance = new ClientLanguage(Minecraft.m_91087_().m_91098_());
        return instance;
    }

    // An unknown key stands for itself.
    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}
