// Stand-in for net.minecraft.world.InteractionResultHolder (Minecraft 1.20.1): the outcome of using an item.
package net.minecraft.world;

/**
 * The result is a string here, not InteractionResult.
 */
public record InteractionResultHolder<T>(String result, T getObject) {
    public static <T> InteractionResultHolder<T> m_19090_(T object) { return new InteractionResultHolder<>("success", object); }
    public static <T> InteractionResultHolder<T> m_19096_(T object) { return new InteractionResultHolder<>("consume", object); }
    public static <T> InteractionResultHolder<T> m_19098_(T object) { return new InteractionResultHolder<>("pass", object); }
}
