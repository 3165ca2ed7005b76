package com.example.bones;

import static com.example.bones.ActionsTest.STEADY;
import static com.example.bones.ActionsTest.acts;
import static com.example.bones.ActionsTest.find;
import static com.example.bones.ActionsTest.rep;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class MedicalItemsTest {
    static final List<String> ITEMS = List.of("bandage", "tourniquet", "splint", "surgery_kit", "needle_thread", "crutch",
            "cane", "wood_prosthetic_arm", "wood_prosthetic_hand", "wood_prosthetic_leg", "wood_prosthetic_foot",
            "iron_prosthetic_arm", "iron_prosthetic_hand", "iron_prosthetic_leg", "iron_prosthetic_foot");

    static boolean broken(String hud, String part) {
        // One or more spaces separate the part name from the percentage, because hud columns are
        // padded.
        return Pattern.compile(part + " +\\d+% BROKEN").matcher(hud).find();
    }

    // J9: every medical item is registered under bones: and can be given; a splint held and used mends a broken leg
    @Test
    void j9_splintUsedOnABrokenLegSecuresTheFracture() throws Exception {
        // The body starts with the left leg broken.
        Play p = PersistenceTest.body("LEFT_LEG_br");
        List<String> gives = ITEMS.stream().map(i -> "give bones:" + i).toList();
        String out = p.run(acts(gives, "status", "key info", "hud", "hold splint", "use", "tick 45", "hud"));
        // Any "usage" reply would mean one of the gives failed to parse.
        assertFalse(out.contains("usage"), out);
        // The trailing space, comma or bracket makes the item name match only as a whole.
        for (String i : ITEMS) assertTrue(Pattern.compile(": 1 " + i + "[ ,\\]]").matcher(Play.after(out, "status")).find(), i);
        assertTrue(broken(Play.after(out, "hud"), "Left Leg"), out);
        assertTrue(Play.after(out, "tick 45").contains("You secured the fracture in your Left Leg"), out);
        assertFalse(broken(Play.after(out, "hud", 2), "Left Leg"), out);
    }

    // a bandage refuses a gusher (kept in hand), closes a 0.04 seep (left by surgery without needle) and slows a 0.05 bleed
    @Test
    void bandageOutcomeFollowsTheBleedSeverity() throws Exception {
        // Each bandage round resets HP, mind, pain and blood first, so pain over 60 cannot make
        // the bandage fumble.
        String[] bandage = {"heal 20", "/bones @s mind add 100", "/bones @s pain add -100", "/bones @s blood add 100", "hold bandage",
                "use", "tick 45"};
        // A gusher is made first. Surgery without a needle then leaves a 0.04 seep, which up to 12
        // bandages close. A milder 0.05 bleed comes last.
        String out = new Play().run(acts("tick", rep(40, "hurt 12 mob -1", "heal 20"), STEADY, rep(1, bandage), "status",
                "hold surgery_kit", "use", "tick 50", "/bones @s blood add 100", "tick 50", rep(12, bandage), "status",
                "heal 20", rep(70, "hurt 8 mob -1", "heal 20"), STEADY, rep(1, bandage)));
        assertTrue(Play.after(out, "tick 45", 1).contains("Blood geysers through the bandage!"), out);
        assertTrue(Play.after(out, "status").contains("hands: 1 bandage |"), out);
        assertTrue(Play.after(out, "tick 50", 2).contains("No needle! You clamped the wound, but it's still seeping."), out);
        assertTrue(out.substring(out.indexOf("> hold surgery_kit"), out.lastIndexOf("> status")).contains("\n  Bandaged "), out);
        // The check uses the reply to the final bandage of the run.
        String last = Play.after(out, "tick 45", ActionsTest.count(out, "tick 45"));
        assertTrue(last.contains("enough to slow it to a trickle") || last.contains("The bandage is soaking through"), out);
    }

    // a tourniquet stops the worst limb bleed at the cost of breaking that limb
    @Test
    void tourniquetStopsALimbBleedAndBreaksTheLimb() throws Exception {
        String out = new Play().run(acts("tick", "key info", ActionsTest.tourniquetLoop(80, "/bones @s mind add 100", "hud")));
        int at = out.indexOf("Tourniquet secured on ");
        assertTrue(at >= 0, out);
        String part = find(out.substring(at), "Tourniquet secured on (.+)\\. The limb is now useless\\.");
        // The hud is read between the tourniquet message and the next splint hold.
        String hud = out.substring(at, out.indexOf("> hold splint", at));
        String line = find(hud, "(" + part + " +\\d+%.*)");
        assertTrue(line.contains("BROKEN") && !line.contains("[BLEEDING]"), line);
    }

    // a splint mends (and splints) the first broken part only; with nothing broken it is not used up
    @Test
    void splintMendsTheFirstBrokenPart() throws Exception {
        // With nothing broken, the first splint must stay in hand.
        String out = new Play().run(acts("tick", "hold splint", "use", "tick 45", "status",
                rep(30, "hurt 8 fall", "heal 20"), STEADY, "key info", "hud", "hold splint", "use", "tick 45",
                "/bones @s mind add 100", "hud"));
        assertTrue(Play.after(out, "status").contains("hands: 1 splint |"), out);
        String before = Play.after(out, "hud", 1), after = Play.after(out, "hud", 2);
        String part = find(Play.after(out, "tick 45", 2), "You secured the fracture in your (.+)");
        assertTrue(broken(before, part) && !broken(after, part), out);
        // The mended part must be the first BROKEN entry in hud order.
        assertEquals(part, find(before, "\"(\\w+(?: \\w+)?) +\\d+% BROKEN"));
        // Split with -1 counts each occurrence plus one, so this holds only if exactly one BROKEN
        // disappears.
        assertEquals(before.split("BROKEN", -1).length - 1, after.split("BROKEN", -1).length, out);
    }

    // the surgery kit finds nothing on a healthy body; with needle and thread it stitches arteries, using up the needle
    @Test
    void surgeryKitWithNeedleStitchesArteries() throws Exception {
        String out = new Play().run(acts("tick", "hold surgery_kit", "use", "tick 100", rep(40, "hurt 12 mob -1", "heal 20"),
                STEADY, "give needle_thread", "hold surgery_kit", "use", "tick 50", "/bones @s blood add 100", "tick 50",
                "status", "/bones @s mind add 100", "key info", "hud"));
        assertTrue(Play.after(out, "tick 100").contains("No surgical issues found."), out);
        String surgery = Play.after(out, "tick 50", 2);
        assertTrue(surgery.contains("You successfully stitched the artery in your ") && surgery.contains("The surgery was successful."), out);
        assertFalse(Play.after(out, "status").contains("needle_thread"), out);
        assertTrue(Play.after(out, "hud").contains("Bleeding: None") && !Play.after(out, "hud").contains("[BLEEDING]"), out);
    }

    // with pain over 60 a bandage or surgery kit fails half the time; at exactly 60 a bandage never fails
    @Test
    void treatmentFailsOnlyWithPainOver60() throws Exception {
        // Pain is cleared and set to 60 one tick before each bandage finishes, so it is exactly 60
        // when the bandage applies. None of the 20 may fumble.
        String out = new Play().run(acts("tick", rep(20, "hold bandage", "use", "tick 44", "/bones @s pain add -100",
                "/bones @s pain add 60", "tick 1"), "status", rep(24, "/bones @s pain add 100", "hold bandage", "use", "tick 45"),
                rep(24, "/bones @s pain add 100", "hold surgery_kit", "use", "tick 100")));
        int split = out.indexOf("> status");
        // 21 pieces means all 20 bandages reported no bleeding.
        assertEquals(21, out.substring(0, split).split("  No bleeding limbs found\\.", -1).length, out);
        assertTrue(out.substring(split).contains("You fumbled the medical supplies!"), out);
        assertTrue(out.contains("Your hands are shaking! The surgery failed."), out);
    }

    // a prosthetic replaces a broken limb (left first, wood or iron) and is used up; a whole limb is refused
    @Test
    void prostheticReplacesABrokenLimb() throws Exception {
        // The first use, on whole legs, is refused. After the falls, only two of twelve uses may
        // succeed: left leg with wood, right leg with iron.
        String out = new Play().run(acts("tick", "hold wood_prosthetic_leg", "use", rep(100, "hurt 8 fall", "heal 20"),
                "/bones @s mind add 100", rep(6, "use"), "hold iron_prosthetic_leg", rep(6, "use"), "status", "key info", "hud"));
        assertTrue(Play.after(out, "use", 1).contains("This limb is not broken."), out);
        assertTrue(out.split("Prosthetic attached successfully\\.", -1).length == 3, out);
        assertTrue(Play.after(out, "status").contains("hands: empty |"), out);
        String hud = Play.after(out, "hud");
        assertTrue(hud.contains("Left Leg     100% [WOOD PROS]") && hud.contains("Right Leg    100% [IRON PROS]"), hud);
    }

    // an amputated limb takes a prosthetic too (the right foot, though the left one is whole)
    @Test
    void prostheticReplacesAnAmputatedLimb() throws Exception {
        // Only one of the three uses may attach, and it goes to the amputated right foot.
        String out = PersistenceTest.body("RIGHT_FOOT_amp").run("hold wood_prosthetic_foot", "use", "use", "use", "key info", "hud");
        assertTrue(out.contains("Prosthetic attached successfully."), out);
        assertTrue(Play.after(out, "hud").contains("Right Foot   100% [WOOD PROS]"), out);
    }
}
