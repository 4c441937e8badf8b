/*
 * Checks that packaged resources match the identifiers the code refers to. mods.toml must declare
 * MOD_ID, and the mixin config's refmap must exist with each listed mixin class loadable. The lang
 * file must hold the tooltip and attribute keys, and the four stamina icons must exist. The
 * low-stamina post shader must lead to a program with a desaturation uniform and an existing
 * fragment shader.
 */
package com.obvilin.endurance;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ModResourcesTest {
    /**
     * Loads a classpath resource as a JSON object; a missing resource fails the test with its path
     * as the message instead of failing inside the reader.
     */
    private static JsonObject json(String path) throws IOException {
        try (InputStream in = ModResourcesTest.class.getResourceAsStream(path)) {
            assertNotNull(in, path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void resourcesHoldWhatTheCodeNames() throws IOException {
        String assets = "/assets/" + EnduranceStaminaMod.MOD_ID;
        try (InputStream mods = getClass().getResourceAsStream("/META-INF/mods.toml")) {
            assertTrue(new String(mods.readAllBytes(), StandardCharsets.UTF_8).contains("modId=\"" + EnduranceStaminaMod.MOD_ID + "\""));
        }

        JsonObject mixins = json("/endurance_and_stamina.mixins.json");
        assertNotNull(getClass().getResource("/" + mixins.get("refmap").getAsString()));
        // Both the common and client mixin arrays are checked; each name is relative to the
        // config's package field.
        for (String side : new String[] {"mixins", "client"}) {
            for (JsonElement name : mixins.getAsJsonArray(side)) {
                assertDoesNotThrow(() -> Class.forName(mixins.get("package").getAsString() + "." + name.getAsString()));
            }
        }

        JsonObject lang = json(assets + "/lang/en_us.json");
        for (String key : new String[] {"tooltip.endurance_and_stamina.weight",
                "attribute.name.endurance_and_stamina.max_stamina", "attribute.name.endurance_and_stamina.stamina_recovery"}) {
            assertTrue(lang.has(key), key);
        }
        for (String icon : new String[] {"full", "half", "empty", "exhausted"}) {
            assertNotNull(getClass().getResource(assets + "/textures/gui/iab_stamina_" + icon + ".png"), icon);
        }

        // The first pass name is a namespaced id such as ns:name; the part after the colon is the
        // program file name.
        String program = json(assets + "/shaders/post/low_stamina_desaturate.json").getAsJsonArray("passes")
                .get(0).getAsJsonObject().get("name").getAsString().split(":")[1];
        JsonObject programJson = json(assets + "/shaders/program/" + program + ".json");
        // Matches on the serialized array text, so any uniform entry named desaturation passes.
        assertTrue(programJson.getAsJsonArray("uniforms").toString().contains("\"desaturation\""));
        // The fragment field is namespaced too; its path part plus .fsh must exist in the program
        // folder.
        assertNotNull(getClass().getResource(assets + "/shaders/program/" + programJson.get("fragment").getAsString().split(":")[1] + ".fsh"));
    }
}
