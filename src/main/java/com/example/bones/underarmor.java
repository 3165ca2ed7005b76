/*
 * Gives every Player a four-slot ItemStackHandler through a Forge capability. init() adds two
 * listeners: one on the mod bus registers the data type, and one on the Forge bus attaches a
 * Provider as each entity is built. The Provider owns the data, serves it only for UNDERARMOR_CAP,
 * and turns it to and from NBT with the player's save.
 */
package com.example.bones;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.items.ItemStackHandler;

// The layer of armor a player wears under the armor: four slots (0 head, 1 chest, 2 legs, 3 feet),
// attached to every player and saved and loaded with it.
public class underarmor {
    /**
     * Forge fills this in once the type is registered; getCapability compares against it by
     * identity.
     */
    public static final Capability<UnderArmorData> UNDERARMOR_CAP = CapabilityManager.get(new CapabilityToken<>() {});
    /**
     * Key of the attached provider; Forge rejects a second provider under the same key on one
     * entity.
     */
    private static final ResourceLocation KEY = new ResourceLocation("bones", "underarmor");

    public static void init(IEventBus modBus) {
        modBus.addListener(underarmor::registerCapabilities);
        MinecraftForge.EVENT_BUS.addGenericListener(Entity.class, underarmor::attachCapabilities);
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.register(UnderArmorData.class);
    }

    private static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Other entities get no provider, so asking them for UNDERARMOR_CAP gives an empty
        // LazyOptional.
        if (event.getObject() instanceof Player) event.addCapability(KEY, new Provider());
    }

    public static class UnderArmorData {
        public final ItemStackHandler items = new ItemStackHandler(4);
    }

    private static class Provider implements ICapabilitySerializable<CompoundTag> {
        private final UnderArmorData data = new UnderArmorData();
        /**
         * Made once so that every caller shares the same optional over the same data.
         */
        private final LazyOptional<UnderArmorData> optional = LazyOptional.of(() -> data);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            return cap == UNDERARMOR_CAP ? optional.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() { return data.items.serializeNBT(); }

        @Override
        public void deserializeNBT(CompoundTag nbt) { data.items.deserializeNBT(nbt); }
    }
}
