/*
 * Declares the mod's client config: a single string list of helmet overlay entries, built once
 * into a spec that register() hands to Forge.
 */
package com.example.bones;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

// Client config: config/bones-client.toml
public class BonesConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> HELMET_OVERLAYS = BUILDER
            .comment("Helmet overlays drawn over the screen, each entry \"helmet_id|texture_location\"",
                    "e.g. \"minecraft:iron_helmet|bones:textures/misc/visor.png\"")
            .defineList("helmetOverlays", List.of(), o -> o instanceof String);

    /**
     * Must come after every define call, because static fields initialise top to bottom and a
     * value defined after build() would not belong to SPEC.
     */
    private static final ForgeConfigSpec SPEC = BUILDER.build();

    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SPEC);
    }
}
