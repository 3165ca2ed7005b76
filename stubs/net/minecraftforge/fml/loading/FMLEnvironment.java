// Stand-in for net.minecraftforge.fml.loading.FMLEnvironment (Forge 47): the physical side of the running game.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
