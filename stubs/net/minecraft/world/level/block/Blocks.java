// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft 1.20.1): the blocks the world and the mod use.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block CHEST = new Block("chest");
    public static final Block f_50083_ = new Block("fire");
    public static final Block f_50683_ = new Block("campfire");
}
