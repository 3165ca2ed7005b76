package com.example.bones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class BodyDamageTest {
    /**
     * Group 2 is null when the part shows BROKEN, and the optional [..] tag is skipped.
     */
    private static final Pattern PART = Pattern.compile("text \"([A-Za-z.]+) *(?:\\[\\w+])?: (?:(\\d+)/(\\d+)|BROKEN)\"");

    /** The parts the HUD shows below their maximum or broken. */
    static Set<String> damaged(String hud) {
        // TreeSet keeps names sorted, so failure messages are stable.
        Set<String> parts = new TreeSet<>();
        for (Matcher m = PART.matcher(hud); m.find(); )
            if (m.group(2) == null || !m.group(2).equals(m.group(3))) parts.add(m.group(1));
        return parts;
    }

    static String run(List<String> actions) throws Exception { return new Play().run(actions.toArray(String[]::new)); }

    // J1: parts start at their share of max health; a fall hit lands on one leg or foot and its HP falls
    @Test
    void j1_fallDamageLandsOnALegOrFoot() throws Exception {
        String out = new Play().run("tick", "hud", "hurt 1 fall", "hud");
        String full = Play.after(out, "hud");
        for (String max : List.of("Head  : 4/4", "Chest : 7/7", "Torso : 6/6", "Spine : 8/8", "L.Rib : 3/3",
                "R.Rib : 3/3", "L.Arm : 2/2", "R.Hand: 1/1", "L.Leg : 3/3", "R.Foot: 2/2"))
            assertTrue(full.contains(max), full);
        String hud = Play.after(out, "hud", 2);
        assertTrue(hud.contains("L.Leg : 2/3") || hud.contains("R.Leg : 2/3")
                || hud.contains("L.Foot: 1/2") || hud.contains("R.Foot: 1/2"), hud);
        // The whole 1-point hit lands on a single part.
        assertEquals(1, damaged(hud).size(), hud);
    }

    // each damage type and attacker height (zombie dy blocks above) hits only the parts of its pool
    @Test
    void hitsLandOnlyInThePoolOfTheirTypeOrAttackerHeight() throws Exception {
        Map<String, Set<String>> pools = new LinkedHashMap<>();
        pools.put("hurt 1 explosion", Set.of("Chest", "Torso", "L.Rib", "R.Rib"));
        pools.put("hurt 1 onFire", Set.of("L.Arm", "R.Arm", "Torso"));
        pools.put("hurt 1 anvil", Set.of("Head", "Spine", "Chest", "Torso"));
        pools.put("hurt 1 fallingBlock", Set.of("Head", "Spine", "Chest", "Torso"));
        pools.put("hurt 1 mob 2", Set.of("Head", "Spine", "L.Rib", "R.Rib"));
        pools.put("hurt 1 mob 1", Set.of("Chest", "Head", "L.Arm", "R.Arm"));
        pools.put("hurt 1 mob -0.5", Set.of("L.Leg", "R.Leg", "Torso"));
        pools.put("hurt 1 mob -1.5", Set.of("L.Leg", "R.Leg", "L.Foot", "R.Foot"));
        List<String> a = new ArrayList<>(List.of("tick"));
        // The heal 1 after each HUD undoes the hit, so each HUD shows only the new one.
        for (String hit : pools.keySet()) for (int i = 0; i < 5; i++) a.addAll(List.of(hit, "hud", "heal 1"));
        a.addAll(List.of("fall 14", "hud")); // from over 12 blocks: legs, spine or head
        // Added after the actions are built. LinkedHashMap keeps this entry last, matching the
        // action order.
        pools.put("fall 14", Set.of("L.Leg", "R.Leg", "Spine", "Head"));
        String out = run(a);
        int n = 0;
        for (Map.Entry<String, Set<String>> pool : pools.entrySet())
            for (int i = 0; i < (pool.getKey().startsWith("fall") ? 1 : 5); i++) {
                Set<String> hit = damaged(Play.after(out, "hud", ++n));
                assertTrue(hit.size() == 1 && pool.getValue().containsAll(hit), pool.getKey() + " hit " + hit);
            }
    }

    // a hit on a part at 0 HP passes to its parent: foot -> leg (legs raised to 12 HP by command) -> torso
    @Test
    void hitsOnDestroyedLimbsPassToTheParentPart() throws Exception {
        // Feet go to 0 and legs to 3 + 9 = 12, so 10 falls passed to the legs leave 12 + 12 - 10 =
        // 14.
        List<String> a = new ArrayList<>(List.of("tick", "/bones @s lfoot add -2", "/bones @s rfoot add -2",
                "/bones @s lleg add 9", "/bones @s rleg add 9"));
        a.addAll(Collections.nCopies(10, "hurt 1 fall"));
        // Once the legs are at 0 too, the next fall reaches the torso: 6/6 becomes 5/6.
        a.addAll(List.of("hud", "/bones @s lleg add -99", "/bones @s rleg add -99", "hurt 1 fall", "hud"));
        String out = run(a), hud = Play.after(out, "hud");
        Matcher m = Pattern.compile("L\\.Leg : (\\d+)/3[^R]*R\\.Leg : (\\d+)/3").matcher(hud);
        assertTrue(m.find() && Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)) == 14, hud);
        assertTrue(hud.contains("Torso : 6/6"), hud);
        assertTrue(Play.after(out, "hud", 2).contains("Torso : 5/6"), out);
    }

    // mind loss depends on the kind of hit (blunt 1.5x, burn 1, drown 6x, magic none); drown and magic skip the parts
    @Test
    void consciousnessLossByKindAndHitsThatSkipBodyParts() throws Exception {
        String out = new Play().run("tick", "hurt 2 generic", "hud", "hurt 2 onFire", "hud", "hurt 2 drown", "hud",
                "hurt 2 magic", "hud");
        // Losses are 2 * 1.5 = 3, then 2, then 2 * 6 = 12, then 0.
        String[] mind = {"Mind:97%", "Mind:96%", "Mind:84%", "Mind:84%"};
        for (int i = 0; i < 4; i++) assertTrue(Play.after(out, "hud", i + 1).contains(mind[i]), out);
        // The part rows before "Mind:" must be unchanged by the drown and magic hits.
        String parts = Play.after(out, "hud", 2).split("Mind:")[0];
        assertFalse(damaged(parts).isEmpty(), parts);
        assertEquals(parts, Play.after(out, "hud", 3).split("Mind:")[0]);
        assertEquals(parts, Play.after(out, "hud", 4).split("Mind:")[0]);
    }

    // a heavy anvil on the head (trunk destroyed so the hit passes up to it) rattles the brain and harms hearing
    @Test
    void heavyBlowToTheHeadDamagesBrainAndHearing() throws Exception {
        // Chest, torso and spine are set to 0 so the anvil hit passes up to the head.
        String out = new Play().run("tick", "/bones @s chest add -7", "/bones @s torso add -6", "/bones @s spine add -8",
                "hurt 8 anvil", "key info", "hud");
        String hit = Play.after(out, "hurt 8 anvil"), hud = Play.after(out, "hud");
        assertTrue(hit.contains("Your vision swims as your brain rattles..."), hit);
        assertTrue(hud.contains("Head           0%") && hud.contains("Brain:   1%"), hud);
        assertFalse(hud.contains("Hearing: OK"), hud);
    }

    // hard falls: the spine worsens one grade at a time up to Fractured; internal bleeding; adrenaline rush
    @Test
    void hardFallsWorsenTheSpineByGradesAndBringInternalBleedingAndAdrenaline() throws Exception {
        List<String> a = new ArrayList<>(List.of("tick"));
        for (int i = 0; i < 50; i++) a.addAll(List.of("fall 19", "heal 16"));
        String out = run(a);
        int strained = out.indexOf("Spinal Injury: Strained"), herniated = out.indexOf("Spinal Injury: Herniated");
        int fractured = out.indexOf("Spinal Injury: Fractured");
        assertTrue(0 <= strained && strained < herniated && herniated < fractured, out);
        // Each grade message appears only once: the first and last index match.
        assertEquals(fractured, out.lastIndexOf("Spinal Injury: Fractured"));
        assertEquals(strained, out.lastIndexOf("Spinal Injury: Strained"));
        assertTrue(out.contains("(Internal Bleeding)") && out.contains("ADRENALINE RUSH"), out);
        assertFalse(out.contains("[FA]"), out);
    }

    // arrows of more than 3 damage may lodge in the hit part; weaker ones never do
    @Test
    void onlyArrowsOfMoreThan3DamageLodge() throws Exception {
        List<String> a = new ArrayList<>(List.of("tick"));
        for (int i = 0; i < 20; i++) a.addAll(List.of("hurt 3 arrow", "heal 3"));
        for (int i = 0; i < 25; i++) a.addAll(List.of("hurt 4 arrow", "heal 4"));
        String out = run(a);
        int strong = out.indexOf("> hurt 4 arrow");
        assertFalse(out.substring(0, strong).contains("lodged"), out);
        assertTrue(out.substring(strong).contains("A projectile is lodged in your "), out);
    }

    // only a living attacker's hit of 6 or more damage may leave a limb bleeding gravely
    @Test
    void graveLimbBleedsOnlyFromHeavyMobHits() throws Exception {
        List<String> a = new ArrayList<>(List.of("tick"));
        // The heal amount is taken from the hit's damage field.
        for (String hit : List.of("hurt 12 fall", "hurt 5 mob -1.5", "hurt 12 mob -1.5"))
            for (int i = 0; i < 40; i++) a.addAll(List.of(hit, "heal " + hit.split(" ")[1]));
        String out = run(a);
        int heavy = out.indexOf("> hurt 12 mob");
        assertFalse(out.substring(0, heavy).contains("bleeding gravely"), out);
        assertTrue(out.substring(heavy).contains(" is bleeding gravely!"), out);
    }
}
