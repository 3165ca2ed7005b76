// Stand-in for net.minecraft.world.damagesource.DamageSource (Minecraft 1.20.1): what hurt an entity.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    // the damage types of minecraft:bypasses_armor, by message id
    private static final Set<String> BYPASSES_ARMOR = Set.of("onFire", "inWall", "cramming", "drown", "flyIntoWall",
            "generic", "wither", "dragonBreath", "starve", "fall", "freeze", "stalagmite", "magic", "indirectMagic",
            "outOfWorld", "genericKill", "sonic_boom", "outsideBorder");
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;
    private final Vec3 position;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.type = new DamageType(msgId);
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.position = null;
    }

    public DamageSource(String msgId, Vec3 position) {
        this.type = new DamageType(msgId);
        this.directEntity = null;
        this.causingEntity = null;
        this.position = position;
    }

    public String m_19385_() { return type.msgId(); }

    public Entity m_7640_() { return directEntity; }

    public Entity m_7639_() { return causingEntity; }

    public Vec3 m_7270_() { return position != null ? position : directEntity != null ? directEntity.position() : null; }

    /**
     * Knows only bypasses_armor, from the fixed list above, and gives false for any other tag.
     * Minecraft checks the damage type against whichever tag is asked, as loaded from data.
     */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return tag.equals(DamageTypeTags.f_268490_) && BYPASSES_ARMOR.contains(type.msgId());
    }
}
