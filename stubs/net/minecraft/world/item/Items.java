// Stand-in for net.minecraft.world.item.Items (Minecraft 1.20.1): a handful of vanilla items to play with,
// registered under minecraft: names.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /**
     * Vanilla's food takes FoodProperties that set nutrition; this food() takes none.
     */
    public static final Item f_42436_ = register("golden_apple", new Item(new Item.Properties().food()));
    public static final Item f_42437_ = register("enchanted_golden_apple", new Item(new Item.Properties().food()));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties().food()));
    public static final Item BEEF = register("beef", new Item(new Item.Properties().food()));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties().food()));
    public static final Item CHICKEN = register("chicken", new Item(new Item.Properties().food()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties().food()));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(5, new Item.Properties().m_41503_(250)));
    public static final Item IRON_HELMET = register("iron_helmet", new ArmorItem(EquipmentSlot.HEAD, 2, 0, new Item.Properties().m_41503_(165)));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(EquipmentSlot.CHEST, 6, 0, new Item.Properties().m_41503_(240)));
    public static final Item IRON_LEGGINGS = register("iron_leggings", new ArmorItem(EquipmentSlot.LEGS, 5, 0, new Item.Properties().m_41503_(225)));
    public static final Item IRON_BOOTS = register("iron_boots", new ArmorItem(EquipmentSlot.FEET, 2, 0, new Item.Properties().m_41503_(195)));
    public static final Item LEATHER_CHESTPLATE = register("leather_chestplate", new ArmorItem(EquipmentSlot.CHEST, 3, 0, new Item.Properties().m_41503_(80)));
    /**
     * A block item tied to no block, unlike vanilla's BlockItem, which takes the block it places.
     */
    public static final Item STONE = register("stone", new BlockItem(new Item.Properties()));
    public static final Item STONE_STAIRS = register("stone_stairs", new BlockItem(new Item.Properties()));
    public static final Item STONE_SLAB = register("stone_slab", new BlockItem(new Item.Properties()));

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
