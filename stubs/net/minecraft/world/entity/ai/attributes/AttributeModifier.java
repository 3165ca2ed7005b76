// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeModifier (Minecraft 1.20.1).
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/**
 * Equal on all fields, not id.
 */
public record AttributeModifier(UUID getId, String name, double getAmount, Operation getOperation) {
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }
}
