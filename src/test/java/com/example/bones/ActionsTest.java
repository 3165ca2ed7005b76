package com.example.bones;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/**
 * Each test plays one script of actions and checks the output after chosen occurrences of an
 * action.
 */
class ActionsTest {
    /** The actions, in order: strings and lists of strings. */
    static String[] acts(Object... parts) {
        List<String> all = new ArrayList<>();
        for (Object p : parts) {
            // Lists are flattened one level only. A nested list or any non-String element fails
            // the cast with ClassCastException.
            if (p instanceof List<?> l) l.forEach(a -> all.add((String) a));
            else all.add((String) p);
        }
        return all.toArray(new String[0]);
    }

    /** The actions repeated n times. */
    static List<String> rep(int n, String... actions) {
        List<String> all = new ArrayList<>();
        // An n of zero or less gives an empty list, and List.of throws on a null action.
        for (int i = 0; i < n; i++) all.addAll(List.of(actions));
        return all;
    }

    /** Wakes the player, clears pain and keeps head, chest and blood from killing it in the ticks to come. */
    static final List<String> STEADY = List.of("/bones @s mind add 100", "/bones @s brain add 100", "/bones @s pain add -100",
            "/bones @s blood add 100", "/bones @s head add 4", "/bones @s chest add 7");

    /** Zombie bites from below (feet and legs only) until some limb bleeds gravely and the tourniquet held in the off hand
     *  takes it; a splint mends each break so the bites keep landing on limbs. `then` runs after each tourniquet try. */
    static List<String> tourniquetLoop(int n, String... then) {
        // The heals on both sides of the bite keep the player alive through many rounds.
        List<String> one = new ArrayList<>(List.of("heal 20", "hurt 8 mob -1", "heal 20"));
        one.addAll(STEADY);
        one.addAll(List.of("hold tourniquet off", "use off", "tick 45"));
        one.addAll(List.of(then));
        one.addAll(List.of("/bones @s pain add -100", "hold splint", "use", "tick 45"));
        // One round is 14 actions plus `then`. With an empty `then`, tourniquetLoop(80) plays "use
        // off" exactly 80 times, and the sneak test relies on that count.
        return rep(n, one.toArray(new String[0]));
    }

    /** How many times the action was played. */
    static int count(String out, String action) {
        // The action must fill a whole output line, so "use off" does not count "use" or "use off
        // 2". Pattern.quote makes the action literal. The -1 limit keeps a match at the very end,
        // but an action on the first line (no newline before it) is not counted.
        return out.split("\n> " + Pattern.quote(action) + "\n", -1).length - 1;
    }

    static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // The regex needs a capturing group, since group 1 is returned.
        assertTrue(m.find(), regex + " not in:\n" + text);
        return m.group(1);
    }

    // J4: an unconscious player can neither attack, mine, use blocks, interact with entities nor use items
    @Test
    void j4_unconsciousPlayerIsRefusedEveryAction() throws Exception {
        // The first attack, while conscious, is the baseline. The mind command then knocks the
        // player out before the remaining actions.
        String out = new Play().run("tick", "attack", "/bones @s mind add -100", "attack", "mine", "useblock", "interact",
                "hold stone", "use");
        assertTrue(Play.after(out, "attack", 1).contains("you hit the zombie"), out);
        for (String a : List.of("mine", "useblock", "interact", "use"))
            assertTrue(Play.after(out, a).contains("(refused)"), a + ":\n" + out);
        assertTrue(Play.after(out, "attack", 2).contains("(refused)"), out);
    }

    // both arms (or hands) broken: attacking, mining and item use are refused, using blocks and entities is not
    @Test
    void bothArmsBrokenBlockAttackMineAndItemUse() throws Exception {
        // The 400 generic hits, each healed, leave both arms and hands broken. The mind command
        // wakes the player, and "key info" switches to the detailed HUD that prints "<part> <n>%
        // BROKEN".
        String out = new Play().run(acts("tick", rep(400, "hurt 8 generic", "heal 20"), "/bones @s mind add 100",
                "key info", "hud", "attack", "mine", "useblock", "interact", "hold stone", "use"));
        for (String p : List.of("Left Arm", "Right Arm", "Left Hand", "Right Hand"))
            assertTrue(Pattern.compile(p + " +\\d+% BROKEN").matcher(Play.after(out, "hud")).find(), p);
        for (String a : List.of("attack", "mine", "use")) assertTrue(Play.after(out, a).contains("(refused)"), a);
        assertTrue(Play.after(out, "useblock").contains("you use the block"), out);
        assertTrue(Play.after(out, "interact").contains("you interact with the zombie"), out);
        out = PersistenceTest.body("LEFT_ARM_br", "RIGHT_ARM_br").run("attack"); // the hands whole
        assertTrue(Play.after(out, "attack").contains("(refused)"), out);
    }

    // a crutch in each hand forbids attacking (one crutch does not), but not mining
    @Test
    void twoCrutchesForbidAttacking() throws Exception {
        String out = new Play().run("tick", "hold crutch", "attack", "hold crutch off", "attack", "mine");
        assertTrue(Play.after(out, "attack", 1).contains("you hit the zombie"), out);
        assertTrue(Play.after(out, "attack", 2).contains("(refused)"), out);
        assertTrue(Play.after(out, "mine").contains("you hit the block"), out);
    }

    // J5: a weapon right-clicked twice amputates the worst gravely bleeding part; the first click is forgotten after 100 ticks
    @Test
    void j5_weaponRightClickedTwiceAmputatesTheBleedingPart() throws Exception {
        // The first click is followed by 50 + 49 = 99 ticks with no cancel, and the 100th tick
        // cancels it. The blood refill in between keeps blood loss from ending the run.
        String out = new Play().run(acts("tick", rep(40, "hurt 12 mob -1", "heal 20"), STEADY, "hold iron_sword", "use",
                "tick 50", "/bones @s blood add 100", "tick 49", "tick 1", "use", "use", "key info", "hud"));
        assertTrue(Play.after(out, "use", 1).contains("Right-click again to AMPUTATE "), out);
        assertFalse(Play.after(out, "tick 49").contains("Amputation cancelled."), out);
        assertTrue(Play.after(out, "tick 1").contains("Amputation cancelled."), out);
        // The part is read from the second prompt, so the test does not depend on which limb bled
        // worst.
        String part = find(Play.after(out, "use", 2), "Right-click again to AMPUTATE (.+)");
        assertTrue(Play.after(out, "use", 3).contains("You have amputated your " + part), out);
        // %-12s pads the part name to 12 characters, like the detailed HUD rows.
        assertTrue(Play.after(out, "hud").contains(String.format("%-12s   0%% AMPUTATED", part)), out);
    }

    // sneaking with an empty main hand (not a full one), a right-click loosens a tourniquet: after 12000 ticks on it brings
    // crush syndrome, knocking the player out; before that it does not
    @Test
    void sneakRightClickRemovesATourniquetWithCrushSyndromeAfter12000Ticks() throws Exception {
        List<String> stopBleeds = List.of(acts("set fire on", "tick 20", "set fire off", STEADY, "heal 20"));
        // The first loop gives 80 off-hand uses, and the 81st, after 4700 ticks, is the early
        // removal. After the second loop and 12001 ticks, three more uses follow: with a full main
        // hand, with the hand emptied, and after crush syndrome.
        String out = new Play().run(acts("tick", tourniquetLoop(80), stopBleeds, "tick 4700", STEADY, "hold stone off", "drop",
                "set sneak on", "use off", "set sneak off", tourniquetLoop(80), stopBleeds, "tick 12001", STEADY,
                "set sneak on", "hold stone", "hold stone off", "use off", "drop", "use off", "use off"));
        // 80 + 1 + 80 + 3 = 164. The last three uses are addressed from the end.
        int uses = count(out, "use off");
        String early = Play.after(out, "use off", 81);
        assertTrue(early.contains("You loosened and removed the tourniquet") && !early.contains("CRUSH"), early);
        assertFalse(Play.after(out, "use off", uses - 2).contains("loosened"), out);
        String late = Play.after(out, "use off", uses - 1);
        assertTrue(late.contains("CRUSH SYNDROME") && late.contains("You loosened and removed the tourniquet"), late);
        // Crush syndrome left the player unconscious, so this use is refused.
        assertTrue(Play.after(out, "use off", uses).contains("(refused)"), out);
    }

    // sneaking with an empty main hand, a right-click pulls out a lodged arrow, hurting the player
    @Test
    void sneakRightClickPullsOutALodgedProjectile() throws Exception {
        // Use 1 is not sneaking, and use 2 sneaks with stone in the main hand. Only use 3, after
        // the drop, has both conditions.
        String out = new Play().run(acts("tick", rep(20, "hurt 6 arrow -1", "heal 20"), "/bones @s mind add 100",
                "hold stone off", "use off", "set sneak on", "hold stone", "use off", "drop", "use off", "status"));
        assertTrue(out.contains("A projectile is lodged in your "), out);
        assertFalse(Play.after(out, "use off", 1).contains("rip the projectile"), out);
        assertFalse(Play.after(out, "use off", 2).contains("rip the projectile"), out);
        assertTrue(Play.after(out, "use off", 3).contains("You rip the projectile out with your hands!"), out);
        // The last heal 20 filled health, so 18.0 shows the pull cost 2.
        assertTrue(Play.after(out, "status").contains("health 18.0/20.0"), out);
    }

    // under the Hunger effect (pain over 40) food cannot be eaten, other items can still be used
    @Test
    void noEatingUnderHunger() throws Exception {
        // A pain of 50 is above the threshold of 40, and the tick after it comes before the bread
        // is tried again.
        String out = new Play().run("tick", "hold bread", "use", "tick 40", "/bones @s pain add 50", "tick", "hold bread",
                "use", "hold bandage", "use");
        assertTrue(Play.after(out, "use", 1).contains("using 1 bread"), out);
        assertTrue(Play.after(out, "use", 2).contains("Your stomach is in too much pain to eat."), out);
        assertTrue(Play.after(out, "use", 2).contains("(refused)"), out);
        assertTrue(Play.after(out, "use", 3).contains("using 1 bandage"), out);
    }

    // a broken left arm or hand refuses the off hand, while the main hand and attacking still work
    @Test
    void brokenLeftArmRefusesTheOffHand() throws Exception {
        // After the 200 rounds, the mind command wakes the player so refusals come from the broken
        // limb and not unconsciousness.
        String out = new Play().run(acts("tick", rep(200, "/bones @s rarm add -9", "/bones @s rhand add -9",
                "hurt 8 generic", "heal 20"), "/bones @s mind add 100", "hold bandage off", "use off", "hold bandage", "use",
                "attack"));
        assertTrue(Play.after(out, "use off").contains("(refused)"), out);
        assertTrue(Play.after(out, "use").contains("using 1 bandage"), out);
        assertTrue(Play.after(out, "attack").contains("you hit the zombie"), out);
    }
}
