// Stand-in for net.minecraft.world.item.ArmorItem (Minecraft 1.20.1): armor for one slot, giving armor and toughness.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    private final int defense;
    private final float toughness;

    public ArmorItem(EquipmentSlot slot, int defense, float toughness, Properties properties) {
        super(properties);
        this.slot = slot;
        this.defense = defense;
        this.toughness = toughness;
    }

    public EquipmentSlot getEquipmentSlot() { return slot; }
    public int m_40404_() { return defense; }
    public float m_40405_() { return toughness; }

    @Override public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot != this.slot) return ImmutableMultimap.of();
        UUID id = UUID.nameUUIDFromBytes(("armor_" + slot.name()).getBytes());
        // No knockback-resistance modifier is given, unlike Minecraft, which adds one when the
        // armor material has any.
        return ImmutableMultimap.of(
                Attributes.f_22284_, new AttributeModifier(id, "Armor modifier", defense, AttributeModifier.Operation.ADDITION),
                Attributes.f_22285_, new AttributeModifier(id, "Armor toughness", toughness, AttributeModifier.Operation.ADDITION));
    }
}
