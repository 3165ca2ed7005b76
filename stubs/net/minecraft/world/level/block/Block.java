// Stand-in for net.minecraft.world.level.block.Block (Minecraft 1.20.1): a kind of block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    /**
     * One state per block, unlike vanilla's property-based states.
     */
    private final BlockState defaultState = new BlockState(this);

    public Block(String name) { this.name = name; }

    public BlockState defaultBlockState() { return defaultState; }

    @Override public String toString() { return name; }
}
