// Stand-in for net.minecraft.world.entity.Pose (Minecraft 1.20.1).
package net.minecraft.world.entity;

public enum Pose {
    STANDING, SWIMMING, CROUCHING, SLEEPING, DYING
}
