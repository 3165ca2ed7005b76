// Stand-in for net.minecraft.world.entity.ai.attributes.Attributes (Minecraft 1.20.1).
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22276_ = new Attribute("max_health", 20, 1, 1024);
    public static final Attribute f_22279_ = new Attribute("movement_speed", 0.7, 0, 1024);
    public static final Attribute f_22281_ = new Attribute("attack_damage", 2, 0, 2048);
    public static final Attribute f_22284_ = new Attribute("armor", 0, 0, 30);
    public static final Attribute f_22285_ = new Attribute("armor_toughness", 0, 0, 20);
}
