// Stand-in for net.minecraft.world.entity.projectile.AbstractArrow (Minecraft 1.20.1).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Entity {
    protected AbstractArrow(Level level) { super(EntityType.ARROW, level); }
}
