// Stand-in for net.minecraft.world.item.BlockItem (Minecraft 1.20.1): the item of a block.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockItem extends Item {
    public BlockItem(Properties properties) {
        super(properties);
    }

    @Override public String m_5524_() {
        // Uses the item's own id, not its block's.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return "block." + id.getNamespace() + "." + id.m_135815_();
    }
}
