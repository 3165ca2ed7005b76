// Stand-in for net.minecraft.world.entity.monster.Zombie (Minecraft 1.20.1).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Zombie extends LivingEntity {
    public Zombie(Level level) { super(EntityType.ZOMBIE, level, 20, 0.23, 3); }
}
