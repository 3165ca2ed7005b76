// Stand-in for net.minecraft.world.entity.animal.horse.Horse (Minecraft 1.20.1).
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.level.Level;

public class Horse extends AbstractHorse {
    public Horse(Level level) { super(level); }
}
