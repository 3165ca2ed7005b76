// Stand-in for net.minecraftforge.event.entity.player.PlayerEvent (Forge 47): events of a player.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    private final Player player;

    public PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    @Override public Player getEntity() { return player; }

    public static class SaveToFile extends PlayerEvent {
        public SaveToFile(Player player) { super(player); }
    }

    public static class LoadFromFile extends PlayerEvent {
        public LoadFromFile(Player player) { super(player); }
    }

    public static class Clone extends PlayerEvent {
        /**
         * The original player is missing here, unlike Forge, whose Clone event gives it through
         * getOriginal.
         */
        private final boolean wasDeath;

        public Clone(Player player, boolean wasDeath) {
            super(player);
            this.wasDeath = wasDeath;
        }

        public boolean isWasDeath() { return wasDeath; }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }
}
