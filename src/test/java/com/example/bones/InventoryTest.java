package com.example.bones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class InventoryTest {
    static final String WEIGHTS = "config/firstaid_weights.txt";

    // a full hotbar: 64 bread, seven swords and one beef (storage rows empty)
    static List<String> fullHotbar() {
        // Swords do not stack, so bread, seven swords and beef fill all nine hotbar slots, with
        // beef in slot 8.
        List<String> a = new ArrayList<>(List.of("give bread 64"));
        for (int i = 0; i < 7; i++) a.add("give iron_sword");
        a.add("give beef");
        a.add("tick");
        return a;
    }

    // J15: with no room in the hotbar a pickup is refused; the inventory screen shows the storage rows LOCKED
    @Test
    void j15_fullHotbarRefusesPickupsAndScreenIsLocked() throws Exception {
        List<String> a = fullHotbar();
        a.addAll(List.of("pickup chicken", "inventory"));
        String out = new Play().run(a.toArray(String[]::new));
        assertTrue(Play.after(out, "pickup chicken").contains("picked up 0, 1 left"), out);
        String screen = Play.after(out, "inventory");
        // The storage rows are drawn as an opaque black rectangle labelled LOCKED.
        assertTrue(screen.contains("fill 132,120 to 294,176 #FF000000") && screen.contains("text \"LOCKED\""), screen);
    }

    // a hotbar stack with room takes more of its item, a full stack does not; creative players are not locked
    @Test
    void hotbarStacksWithRoomAndCreativeStillPickUp() throws Exception {
        List<String> a = fullHotbar();
        a.addAll(List.of("pickup beef", "pickup bread", "set creative on", "pickup chicken", "status"));
        String out = new Play().run(a.toArray(String[]::new));
        assertTrue(Play.after(out, "pickup beef").contains("picked up 1, 0 left"), out);
        // The bread stack is already at 64, so no room is left for one more.
        assertTrue(Play.after(out, "pickup bread").contains("picked up 0, 1 left"), out);
        assertTrue(Play.after(out, "pickup chicken").contains("picked up 1, 0 left"), out);
        // In creative mode the chicken lands in slot 9, past the hotbar's slots 0 to 8.
        assertTrue(Play.after(out, "status").contains("8: 2 beef, 9: 1 chicken"), out);
    }

    // a pickup takes only what the hotbar has room for (the storage rows are locked), also when the weight limit takes
    // part of the stack (97 of 101 kg carried: 8 of the 10 beef); the rest stays on the ground
    @Test
    void pickupsTakeOnlyWhatTheHotbarHoldsRoomFor() throws Exception {
        // Both limits must give the same 4. The beef stack has only 64-60=4 free, which is tighter
        // than the weight limit's 8 at 101 kg.
        for (String max : List.of("1000", "101")) {
            List<String> a = new ArrayList<>(List.of("/weightmax @s " + max, "give bread 64"));
            for (int i = 0; i < 7; i++) a.add("give iron_sword");
            a.addAll(List.of("give beef 60", "tick", "pickup beef 10", "status"));
            String out = new Play().run(a.toArray(String[]::new));
            assertTrue(Play.after(out, "pickup beef 10").contains("picked up 4, 6 left"), max + "\n" + out);
            assertTrue(Play.after(out, "status").contains("8: 64 beef] "), max + "\n" + out);
        }
    }

    // J16: carried weight (default config: stone 30 kg) slows the player from 50% and shows on screen and by command
    @Test
    void j16_weightSlowsAndIsShown() throws Exception {
        String out = new Play().run("give stone 2", "tick", "status", "/weightcheck", "inventory");
        // 60% load is over the 50% mark: speed 0.1 × 0.85 = 0.085.
        assertTrue(Play.after(out, "status").contains("speed 0.0850"), out);
        // 2 stone × 30 kg = 60 kg of the default 100.
        assertTrue(Play.after(out, "/weightcheck").contains("Weight: 60.0/100.0 kg (60%)"), out);
        assertTrue(Play.after(out, "inventory").contains("text \"60.0/100.0 kg\""), out);
    }

    // exact-name rules beat keywords; fullblock rules skip non-blocks and scale stairs 0.75, slabs 0.5; else the default
    @Test
    void itemWeightRules() throws Exception {
        String[] items = {"stone_stairs", "stone_slab", "iron_sword", "bread", "beef"};
        // Running totals. Stairs match "stone" at 8 × 0.75 = 6. Slab adds 8 × 0.5 = 4, giving 10.
        // The sword skips the "iron" fullblock rule and takes "sword" 5, giving 15. Bread's exact
        // name (2) beats the "bread" keyword (3), giving 17. Beef falls to the default 0.5, giving
        // 17.5.
        String[] totals = {"6.0", "10.0", "15.0", "17.0", "17.5"};
        List<String> a = new ArrayList<>();
        for (String item : items) a.addAll(List.of("give " + item, "tick", "/weightcheck"));
        String out = new Play().file(WEIGHTS, "\"stone\",fullblock,8\n\"iron\",fullblock,40\n\"sword\",item,5\n"
                + "\"bread\",item,3\n\"item.minecraft.bread\",item,2\ndefault_item_weight,0.5\n").run(a.toArray(String[]::new));
        for (int i = 0; i < items.length; i++)
            assertTrue(Play.after(out, "/weightcheck", i + 1).contains("Weight: " + totals[i] + "/100.0 kg"), items[i] + "\n" + out);
    }

    // 63 kg carried: speed x0.85 from 50%, x0.65 and no sprint/jump x0.6 from 70%, x0.4/jump x0.2 from 90%,
    // nothing and sinking in water at 100%
    @Test
    void penaltiesGrowWithTheLoadRatio() throws Exception {
        // 9 stone × 7 kg = 63 kg. 63/127 is just under 50%, then 63/126 = 50%, 63/90 = 70%, 63/70
        // = 90% and 63/63 = 100%.
        String[] max = {"127", "126", "90", "70", "63"};
        String[] speed = {"0.1000", "0.0850", "0.0650", "0.0400", "0.0000"};
        // Jumps scale 0.42: × 0.6 = 0.252 and × 0.2 = 0.084.
        String[] jump = {"0.42", "0.42", "0.25", "0.08", "0.00"};
        List<String> a = new ArrayList<>(List.of("give stone 9", "set water on"));
        // Sprint is switched on again before each tick, so only the load can turn it off.
        for (String m : max) a.addAll(List.of("/weightmax @s " + m, "set sprint on", "tick", "status", "jump"));
        String out = new Play().file(WEIGHTS, "\"stone\",fullblock,7\n").run(a.toArray(String[]::new));
        for (int i = 0; i < max.length; i++) {
            String status = Play.after(out, "status", i + 1);
            assertTrue(status.contains("speed " + speed[i]), max[i] + "\n" + status);
            assertEquals(i < 2, status.contains("sprinting true"), max[i] + "\n" + status);
            // Downward motion in water appears only at a full load.
            assertEquals(i == 4, status.contains("motion (0.00, -0.10, 0.00)"), max[i] + "\n" + status);
            assertTrue(Play.after(out, "jump", i + 1).contains("upward speed " + jump[i]), max[i] + "\n" + out);
        }
    }

    // a pickup heavier than the room left is refused, one that partly fits is partly taken, one that fits is taken
    @Test
    void pickupsAreLimitedByWeight() throws Exception {
        // Three stone at 30 kg make 90 kg, so a fourth would reach 120 of 100 and is refused. At
        // 160 kg the 70 kg of room takes 2 of 5 stone, making 150.
        String out = new Play().run("give stone 3", "tick", "pickup stone", "/weightmax @s 160", "tick",
                "pickup stone 5", "tick", "pickup bread", "/weightcheck");
        assertTrue(Play.after(out, "pickup stone").contains("picked up 0, 1 left"), out);
        assertTrue(Play.after(out, "pickup stone").contains("Too heavy! (90.0/100.0 kg)"), out);
        assertTrue(Play.after(out, "pickup stone 5").contains("picked up 2, 3 left"), out);
        assertTrue(Play.after(out, "pickup bread").contains("picked up 1, 0 left"), out);
        assertTrue(Play.after(out, "/weightcheck").contains("Weight: 150.0/160.0 kg"), out);
    }

    // overload drops stacks from the last slot on; a chest over 500 kg ejects its last stacks when closed
    @Test
    void overloadsDropItems() throws Exception {
        // At a 10 kg limit the stones go and the sword in slot 0 stays. Two chest stacks of 10
        // stone weigh 600 kg, over 500, and 16 stone weigh 480, under it.
        String out = new Play().run("give iron_sword", "give stone 2", "tick", "/weightmax @s 10", "tick", "status",
                "chest stone 10 stone 10", "close", "chest stone 16", "close");
        assertTrue(Play.after(out, "tick", 2).contains("Overloaded! Items dropped from inventory."), out);
        assertTrue(Play.after(out, "status").contains("inventory: [0: 1 iron_sword (damage 0/250)]"), out);
        assertTrue(Play.after(out, "close").contains("the chest holds: [10 stone]"), out);
        assertTrue(Play.after(out, "close").contains("Chest overloaded! (limit: 500 kg)"), out);
        assertTrue(Play.after(out, "close", 2).contains("the chest holds: [16 stone];"), out);
        assertFalse(Play.after(out, "close", 2).contains("overloaded"), out);
    }

    // a horse whose inventory is over the 150 kg limit slows down (x0.2 from twice the limit) when it is closed
    @Test
    void overloadedHorseSlowsDown() throws Exception {
        // 64 stone × 30 kg = 1920 kg, more than twice 150, so speed is a fifth of normal.
        String out = new Play().run("horse stone 64", "close");
        assertTrue(Play.after(out, "close").contains("Horse overloaded! (1920.0/150.0 kg)"), out);
        assertTrue(Play.after(out, "close").contains("horse speed 0.045"), out);
    }

    // /weightmax adds, subtracts (not below 1) or sets and reports bad values; /weightreload re-reads the rules
    @Test
    void weightCommands() throws Exception {
        // A signed value adjusts the limit and a bare value sets it. 100+10=110, then 110-30=80,
        // then 80-500 stops at the floor of 1. Reload re-reads the one-line file written before
        // the run.
        String out = new Play().file(WEIGHTS, "\"stone\",fullblock,7\n").run("/weightmax @s +10", "/weightmax @s -30",
                "/weightmax @s -500", "/weightmax @s abc", "/weightmax @s 150", "give stone", "/weightreload", "tick",
                "/weightcheck");
        assertTrue(Play.after(out, "/weightmax @s +10").contains("Max carry weight: 110.0 kg"), out);
        assertTrue(Play.after(out, "/weightmax @s -30").contains("Max carry weight: 80.0 kg"), out);
        assertTrue(Play.after(out, "/weightmax @s -500").contains("Max carry weight: 1.0 kg"), out);
        assertTrue(Play.after(out, "/weightmax @s abc").contains("Error:"), out);
        assertTrue(Play.after(out, "/weightreload").contains("Weight config reloaded. 1 rules."), out);
        assertTrue(Play.after(out, "/weightcheck").contains("Weight: 7.0/150.0 kg"), out);
    }
}
