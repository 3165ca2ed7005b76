// Stand-in for net.minecraftforge.event.entity.item.ItemTossEvent (Forge 47): a player throws an item.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Holds no tossed item entity, unlike Forge.
 */
@Cancelable
public class ItemTossEvent extends Event {
    private final Player player;

    public ItemTossEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() { return player; }
}
