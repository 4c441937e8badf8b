/*
 * Defines the client config spec with two sections. The hud section holds an enabled toggle and
 * x/y offsets limited to -300..300, and the accessibility section holds the low-stamina screen
 * effect and external-HUD hiding toggles. All three toggles default to true. The fields are
 * assigned once in the static block and read elsewhere with get().
 */
package com.obvilin.endurance.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Purely client-side presentation and accessibility preferences. */
public final class EnduranceClientConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue HUD_ENABLED;
    public static final ForgeConfigSpec.BooleanValue LOW_STAMINA_EFFECT;
    public static final ForgeConfigSpec.BooleanValue HIDE_EXTERNAL_STAMINA_HUDS;
    public static final ForgeConfigSpec.IntValue HUD_X_OFFSET;
    public static final ForgeConfigSpec.IntValue HUD_Y_OFFSET;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.push("hud");
        HUD_ENABLED = builder.define("enabled", true);
        HUD_X_OFFSET = builder.defineInRange("x_offset", 0, -300, 300);
        HUD_Y_OFFSET = builder.defineInRange("y_offset", 0, -300, 300);
        builder.pop();

        builder.push("accessibility");
        LOW_STAMINA_EFFECT = builder.define("low_stamina_screen_effect", true);
        HIDE_EXTERNAL_STAMINA_HUDS = builder.define("hide_external_stamina_huds", true);
        builder.pop();

        // SPEC is built after every define so that it includes all five values.
        SPEC = builder.build();
    }

    private EnduranceClientConfig() {}
}
