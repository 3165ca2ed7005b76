// Stand-in for net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent (Forge 47).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public class LivingEquipmentChangeEvent extends LivingEvent {
    /**
     * No from or to stacks, unlike Forge's event.
     */
    private final EquipmentSlot slot;

    public LivingEquipmentChangeEvent(LivingEntity entity, EquipmentSlot slot) {
        super(entity);
        this.slot = slot;
    }

    public EquipmentSlot getSlot() { return slot; }
}
