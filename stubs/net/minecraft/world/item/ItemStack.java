// Stand-in for net.minecraft.world.item.ItemStack (Minecraft 1.20.1): a count of an item, with its damage.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() { return item == null || item == Items.AIR || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int count) { this.count = count; }
    public void m_41774_(int amount) { count -= amount; }
    public int m_41741_() { return m_41720_().getMaxStackSize(); }
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public boolean m_41614_() { return m_41720_().isEdible(); }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        return copy;
    }

    // ── damage ──
    public boolean m_41763_() { return !m_41619_() && item.getMaxDamage() > 0; }
    public int m_41773_() { return damage; }
    public void m_41721_(int damage) { this.damage = Math.max(0, damage); }

    /** Damages a damageable stack; true when that broke it. */
    public boolean m_220157_(int amount, RandomSource random, ServerPlayer player) {
        // random and player are ignored here; Minecraft uses them for the Unbreaking chance to
        // skip damage and for the durability trigger.
        if (!m_41763_() || amount <= 0) return false;
        m_41721_(damage + amount);
        return damage >= item.getMaxDamage();
    }

    /** Damages the stack unless the user is in creative; a broken stack is used up and onBroken hears of it. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().m_5776_() || entity instanceof Player p && p.m_150110_().f_35937_ || !m_41763_()) return;
        if (m_220157_(amount, entity.m_9236_().f_46441_, entity instanceof ServerPlayer sp ? sp : null)) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ── use ──
    public int getUseDuration() { return m_41720_().m_8105_(this); }
    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return m_41720_().m_5922_(this, level, entity); }

    // ── comparing ──
    public static boolean m_150942_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_(); }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && a.m_41613_() == b.m_41613_() && a.damage == b.damage;
    }

    // ── saving ──
    public CompoundTag save(CompoundTag tag) {
        tag.putString("id", ForgeRegistries.ITEMS.getKey(m_41720_()).toString());
        // Count is written as an int and Damage as a top-level entry, unlike Minecraft, which
        // writes a byte Count and keeps Damage inside the stack's tag.
        tag.m_128405_("Count", m_41613_());
        tag.m_128405_("Damage", damage);
        return tag;
    }

    public static ItemStack of(CompoundTag tag) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.getString("id")));
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, tag.m_128451_("Count"));
        stack.damage = tag.m_128451_("Damage");
        return stack;
    }

    @Override public String toString() {
        if (m_41619_()) return "empty";
        return count + " " + ForgeRegistries.ITEMS.getKey(item).m_135815_() + (m_41763_() ? " (damage " + damage + "/" + item.getMaxDamage() + ")" : "");
    }
}
