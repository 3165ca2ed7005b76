package com.example.bones;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The armor timer is driven by wear/unwear actions and checked through action bar text and status.
 */
class ArmorTimerTest {
    // the first armor change of a session is only recorded (no timer), so each game starts by wearing boots
    static final String[] START = {"wear iron_boots", "tick", "wear iron_chestplate", "tick"};

    static String[] with(String... more) {
        // copyOf pads with nulls, and arraycopy then fills them with the extra actions.
        String[] all = java.util.Arrays.copyOf(START, START.length + more.length);
        System.arraycopy(more, 0, all, START.length, more.length);
        return all;
    }

    // J13: putting on a chestplate takes round((1.5 + 6 * 0.5) * 20) = 90 ticks, shown on the action bar
    @Test
    void j13_puttingOnArmorTakesTime() throws Exception {
        // The tick in START plus "tick 88" make 89 ticks, one short of 90, so only the next tick
        // equips.
        String out = new Play().run(with("status", "tick 88", "status", "tick", "status"));
        assertTrue(Play.after(out, "tick", 2).contains("[action bar] Adjusting armor... 4.4s"), out);
        // While the timer runs, the piece is in neither the slot nor the inventory.
        assertTrue(Play.after(out, "status").contains("chest empty"), out);
        assertTrue(Play.after(out, "status").contains("inventory: []"), out);
        assertFalse(Play.after(out, "tick 88").contains("Equipped"), out);
        assertTrue(Play.after(out, "status", 2).contains("chest empty"), out);
        assertTrue(Play.after(out, "tick", 3).contains("[action bar] Equipped armor."), out);
        assertTrue(Play.after(out, "status", 3).contains("chest 1 iron_chestplate"), out);
        assertTrue(Play.after(out, "status", 3).contains("armor 8"), out);
    }

    // taking armor off takes round((0.5 + 6 * 0.2) * 20) = 34 ticks; then the piece goes to the inventory
    @Test
    void takingArmorOffTakesItsOwnTime() throws Exception {
        // With no earlier change, this first wear is only recorded, so the unwear is timed. 33
        // ticks plus one more make the 34.
        String out = new Play().run("wear iron_chestplate", "tick", "unwear chest", "tick 33", "status", "tick", "status");
        assertTrue(Play.after(out, "status").contains("chest 1 iron_chestplate"), out);
        assertTrue(Play.after(out, "status").contains("inventory: []"), out);
        assertTrue(Play.after(out, "tick", 2).contains("[action bar] Removed armor."), out);
        assertTrue(Play.after(out, "status", 2).contains("chest empty"), out);
        assertTrue(Play.after(out, "status", 2).contains("inventory: [0: 1 iron_chestplate"), out);
    }

    // moving while the armor is being put on cancels it and gives the piece back
    @Test
    void movingCancelsAndGivesTheArmorBack() throws Exception {
        String out = new Play().run(with("set moving on", "tick", "status"));
        assertTrue(Play.after(out, "tick", 3).contains("[action bar] Cancelled: Movement detected!"), out);
        assertTrue(Play.after(out, "status").contains("chest empty"), out);
        assertTrue(Play.after(out, "status").contains("inventory: [0: 1 iron_chestplate"), out);
    }

    // a hit of 0.5 or more cancels (and gives the piece back); a lighter one does not
    @Test
    void damageFromHalfAHeartCancels() throws Exception {
        // 0.4 is below the 0.5 limit, so the timer keeps running until the 0.5 hit.
        String out = new Play().run(with("hurt 0.4 generic", "tick", "hurt 0.5 generic", "status"));
        assertFalse(Play.after(out, "hurt 0.4 generic").contains("Cancelled"), out);
        assertTrue(Play.after(out, "tick", 3).contains("Adjusting armor"), out);
        assertTrue(Play.after(out, "hurt 0.5 generic").contains("[action bar] Cancelled: Took damage!"), out);
        assertTrue(Play.after(out, "status").contains("chest empty"), out);
        assertTrue(Play.after(out, "status").contains("inventory: [0: 1 iron_chestplate"), out);
    }

    // a piece being put on when the player logs out is in the inventory next session
    @Test
    void loggingOutDuringTheTimerKeepsThePiece() throws Exception {
        Play p = new Play();
        // The second run on the same Play is the next session.
        p.run(START);
        String out = p.run("status");
        assertTrue(Play.after(out, "status").contains("inventory: [0: 1 iron_chestplate"), out);
    }

    // a piece put into the emptied slot meanwhile goes to the inventory; a spare of the piece being put on stays there
    @Test
    void puttingOnArmorKeepsTheOtherPieces() throws Exception {
        // Two iron leggings are given so one stays in the inventory as the spare.
        String out = new Play().run(with("wear leather_chestplate", "tick 90", "give iron_leggings", "give iron_leggings",
                "wear iron_leggings", "tick 200", "status"));
        String status = Play.after(out, "status");
        assertTrue(status.contains("chest 1 iron_chestplate") && status.contains("legs 1 iron_leggings"), status);
        assertTrue(status.contains("1 leather_chestplate") && status.contains(": 1 iron_leggings"), status);
    }
}
