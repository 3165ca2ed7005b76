// Stand-in for net.minecraft.world.level.block.entity.BlockEntity (Minecraft 1.20.1): data attached to a block.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class BlockEntity {
    private final BlockPos pos;

    public BlockEntity(BlockPos pos) { this.pos = pos; }

    public BlockPos m_58899_() { return pos; }
}
