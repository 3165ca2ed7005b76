// Stand-in for net.minecraft.world.entity.EntityType (Minecraft 1.20.1): the kinds of entity, registered under minecraft:.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /**
     * Every type here is EntityType<Entity>; the game types each by its class, such as
     * EntityType<Zombie>.
     */
    public static final EntityType<Entity> PLAYER = register("player");
    public static final EntityType<Entity> ZOMBIE = register("zombie");
    public static final EntityType<Entity> HORSE = register("horse");
    public static final EntityType<Entity> ITEM = register("item");
    public static final EntityType<Entity> ARROW = register("arrow");

    private static EntityType<Entity> register(String name) {
        EntityType<Entity> type = new EntityType<>();
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }
}
