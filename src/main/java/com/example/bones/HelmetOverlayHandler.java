/*
 * Runs on the client only: just before the vignette layer is drawn, it looks up the worn helmet's
 * registry id in the configured helmet_id|texture list. If an entry matches, its texture is
 * stretched over the whole screen, and the first matching entry wins.
 */
package com.example.bones;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "bones", value = Dist.CLIENT)
public class HelmetOverlayHandler {

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
        // Hooks the Pre stage of the vignette and does not cancel it, so the overlay is drawn
        // first and the vignette is still drawn over it.
        if (event.getOverlay().id().equals(VanillaGuiOverlay.VIGNETTE.id())) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;

            ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
            if (helmet.m_41619_()) return;

            String helmetId = ForgeRegistries.ITEMS.getKey(helmet.m_41720_()).toString();

            // Config entries have the form "helmet_id|texture_location"
            for (String mapping : BonesConfig.HELMET_OVERLAYS.get()) {
                String[] parts = mapping.split("\\|");
                // Entries that do not split into exactly two parts are skipped; "a|b|c" gives
                // three parts and is ignored.
                if (parts.length == 2 && parts[0].equals(helmetId)) {
                    renderOverlay(event, new ResourceLocation(parts[1]));
                    return;
                }
            }
        }
    }

    private static void renderOverlay(RenderGuiOverlayEvent.Pre event, ResourceLocation texture) {
        int width = event.getWindow().m_85445_();
        int height = event.getWindow().m_85446_();

        // Depth testing and depth writes are turned off so the quad neither hides nor is hidden by
        // other layers; both are turned back on after the draw.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();

        RenderSystem.setShaderTexture(0, texture);

        // Draw the texture on the screen
        event.getGuiGraphics().m_280398_(texture, 0, 0, -90, 0, 0, width, height, width, height);

        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        // Resets the shader color to opaque white for whatever is drawn next.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }
}
