package com.example.bones;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class RecoveryTest {
    /** Light falls (healed each time) break a leg or foot but never a part before them; then a splint mends the first. */
    static List<String> splintedLeg() {
        List<String> a = new ArrayList<>(List.of("tick"));
        // Healing after each fall keeps parts above 0 while the leg or foot breaks.
        for (int i = 0; i < 30; i++) a.addAll(List.of("hurt 5 fall", "heal 19"));
        // Pain is cleared and mind refilled before the splint is used; the "secured" message is
        // expected during tick 45.
        a.addAll(List.of("/bones @s pain add -100", "/bones @s mind add 100", "hold splint", "use", "tick 45"));
        return a;
    }

    // J3: a heal spreads by each part's share of max health (at least 1) and scars the parts healed up from 0
    @Test
    void j3_healSpreadsBySharesAndScarsPartsHealedFromZero() throws Exception {
        String out = new Play().run("tick", "/bones @s chest add -7", "/bones @s spine add -6", "/bones @s lleg add -3",
                "/bones @s rfoot add -1", "heal 10", "hud");
        String hud = Play.after(out, "hud"), heal = Play.after(out, "heal 10");
        // Chest and left leg were at 0, so they scar. Spine (2 of 8) and right foot (1 of 2) were
        // not at 0, so neither gets a scar message.
        for (String s : List.of("Chest : 3/7", "Spine : 6/8", "L.Leg : 1/3", "R.Foot: 2/2", "Head  : 4/4"))
            assertTrue(hud.contains(s), hud);
        assertTrue(heal.contains("Your Chest has permanently scarred.") && heal.contains("Your Left Leg has permanently scarred."), heal);
        assertFalse(heal.contains("Spine has") || heal.contains("Foot has"), heal);
    }

    // a heal mends eyes and jaw only once the head is unbroken and whole (a splint takes the break off)
    @Test
    void healRestoresEyesAndJawOnlyWhenTheHeadIsWhole() throws Exception {
        List<String> a = EatingTest.brokenJaw();
        a.addAll(List.of("heal 1", "key info", "hud", "hold splint", "use", "tick 45", "/bones @s head add 9",
                "/bones @s mind add 100", "heal 1", "hud")); // internal bleeding may knock the player out while ticking
        String out = BodyDamageTest.run(a);
        assertTrue(Play.after(out, "hud").contains("Mouth:   Broken"), out);
        assertTrue(Play.after(out, "tick 45").contains("You secured the fracture in your Head"), out);
        String hud = Play.after(out, "hud", 2);
        assertTrue(hud.contains("Mouth:   OK") && hud.contains("Eyes:    OK"), hud);
    }

    // J6: with both legs broken a jump gets no upward speed
    @Test
    void j6_noJumpWithBothLegsBroken() throws Exception {
        List<String> a = new ArrayList<>(List.of("tick", "jump"));
        // Forty rounds of healed 19-point falls break both legs. The first jump comes before them
        // and gets the full 0.42.
        for (int i = 0; i < 40; i++) a.addAll(List.of("hurt 19 fall", "heal 19"));
        a.add("jump");
        String out = BodyDamageTest.run(a);
        assertTrue(Play.after(out, "jump").contains("upward speed 0.42"), out);
        assertTrue(Play.after(out, "jump", 2).contains("upward speed 0.00"), out);
    }

    // J6: a splinted leg or foot may snap again on a jump (28% a jump), never in creative mode
    @Test
    void splintedLegMayRebreakOnJumpButNotInCreative() throws Exception {
        List<String> a = splintedLeg();
        a.add("set creative on");
        // The 30 creative jumps must never snap. With 28% a jump, 50 survival jumps all hold only
        // with chance 0.72^50, about 7e-8.
        a.addAll(Collections.nCopies(30, "jump"));
        a.add("set creative off");
        a.addAll(Collections.nCopies(50, "jump"));
        String out = BodyDamageTest.run(a);
        // The splinted part is read from the secure message, so the snap message is checked for
        // that same part.
        Matcher m = Pattern.compile("fracture in your (Left|Right) (Leg|Foot)").matcher(Play.after(out, "tick 45"));
        assertTrue(m.find(), out);
        int off = out.indexOf("> set creative off");
        assertFalse(out.substring(out.indexOf("> set creative on"), off).contains("SNAP"), out);
        assertTrue(out.substring(off).contains("*SNAP* The splint failed! You re-broke your " + m.group(1) + " " + m.group(2) + "!"), out);
    }

    // a heal that lifts a splinted part above 1 HP takes the splint off: jumps no longer re-break it
    @Test
    void healingTakesTheSplintOff() throws Exception {
        List<String> a = splintedLeg();
        // This heal lifts the splinted part above 1 HP, so none of the 50 jumps may snap.
        a.add("heal 20");
        a.addAll(Collections.nCopies(50, "jump"));
        String out = BodyDamageTest.run(a);
        assertTrue(Play.after(out, "tick 45").contains("You secured the fracture"), out);
        assertFalse(out.contains("SNAP"), out);
    }
}
