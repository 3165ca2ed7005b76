// Stand-in for net.minecraftforge.client.gui.overlay.VanillaGuiOverlay (Forge 47): the vanilla HUD layers, in
// the order they are drawn (those this stand-in draws).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    VIGNETTE("vignette"), HELMET("helmet"), HOTBAR("hotbar"), PLAYER_HEALTH("player_health");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String name) { type = new NamedGuiOverlay(new ResourceLocation("minecraft", name)); }

    public NamedGuiOverlay type() { return type; }

    public ResourceLocation id() { return type.id(); }
}
