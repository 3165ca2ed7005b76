// Stand-in for com.mojang.blaze3d.systems.RenderSystem (Minecraft 1.20.1): render state; there is no renderer
// here, so these calls change nothing.
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    public static void disableDepthTest() { }
    public static void enableDepthTest() { }
    public static void depthMask(boolean mask) { }
    public static void enableBlend() { }
    public static void setShaderTexture(int unit, ResourceLocation texture) { }
    public static void setShaderColor(float r, float g, float b, float a) { }
}
