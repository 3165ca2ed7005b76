package com.example.bones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class AttributesTest {
    // 150 falls of 6 on the legs and feet, each healed: both legs end broken (a miss < 1e-8);
    // a hit falls through broken parts at most to the torso (6 HP), never deeper
    static final String BREAK_LEGS = "hurt 6 fall\nheal 20\n".repeat(150);

    static void has(String text, String... parts) { TickTest.has(text, parts); }

    static double number(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(m.find(), regex + " in:\n" + text);
        return Double.parseDouble(m.group(1));
    }

    static double speed(String status) { return number(status, "speed ([0-9.]+)"); }

    /**
     * Counts non-overlapping matches. An empty part divides by zero and throws.
     */
    static int count(String text, String part) { return (text.length() - text.replace(part, "").length()) / part.length(); }

    // a damaged leg slows by its lost share x 0.2, a dead foot by 0.30; a damaged arm weakens by its lost share x 0.15,
    // a dead hand by 0.25; a dead torso lowers max health 12%, a dead rib 4%
    @Test
    void damagedPartsLowerSpeedAttackAndMaxHealth() throws Exception {
        // Speed 0.1 * (1 - 1/3 * 0.2) * (1 - 0.30) = 0.0653. Attack (1 - 1/2 * 0.15) * (1 - 0.25)
        // = 0.69. Health 20 * 0.88 * 0.96 = 16.9.
        String out = new Play().run("tick", "/bones @s lleg add -1", "/bones @s lfoot add -2", "/bones @s larm add -1",
                "/bones @s rhand add -1", "/bones @s torso add -6", "/bones @s lrib add -3", "tick", "status");
        has(Play.after(out, "status"), "health 16.9/16.9", "speed 0.0653, attack 0.69");
    }

    // a dead leg slows by 0.30, by 0.05 on two crutches, by half with a cane
    @Test
    void deadLegEasedByCrutchesOrCane() throws Exception {
        // The statuses expect 0.1 * 0.70 = 0.0700, then 0.1 * 0.95 = 0.0950, then a cane halving
        // 0.30 to 0.15 for 0.0850.
        String out = new Play().run("tick", "/bones @s lleg add -3", "tick", "status", "hold crutch", "hold crutch off",
                "tick", "status", "hold cane", "tick", "status");
        has(Play.after(out, "status", 1), "speed 0.0700");
        has(Play.after(out, "status", 2), "speed 0.0950");
        has(Play.after(out, "status", 3), "speed 0.0850");
    }

    // broken legs slow by 0.70 each (0.45 when only one leg is broken), by 0.10 on two crutches, by half with a cane;
    // a wood prosthetic costs 0.20, an iron one 0.10. Broken feet count like legs; each leg/foot scar 5%; adrenaline +10%
    @Test
    void brokenLegsWithCrutchesCaneAndProsthetics() throws Exception {
        String out = new Play().run(BREAK_LEGS + "/bones @s mind add 100", "hud",
                "hold crutch", "hold crutch off", "tick", "status",
                "hold cane", "/bones @s spine add -1", "tick", "status",
                "hold bread", "hold bread off", "/bones @s spine add -1", "tick", "status",
                "hold wood_prosthetic_leg", "use\n".repeat(5) + "tick", "status",
                "hold iron_prosthetic_leg", "use\n".repeat(5) + "tick", "status");
        String hud = Play.after(out, "hud");
        has(hud, "L.Leg [B]: BROKEN", "R.Leg [B]: BROKEN");
        // Rows follow the five statuses: two crutches, a cane, bread in both hands (no aid), a
        // wood prosthetic on the left leg, then iron on the right. Parts without a prosthetic then
        // count as one broken leg (-0.45).
        float two = -0.70f, one = -0.45f, cane = two * 0.5f;
        float[][] penalties = {{-0.10f, -0.10f, -0.10f, -0.10f}, {cane, cane, cane, cane}, {two, two, two, two},
                {-0.20f, one, one, one}, {-0.20f, -0.10f, one, one}};
        String[] hudNames = {"L.Leg ", "R.Leg ", "L.Foot", "R.Foot"}, names = {"Left Leg", "Right Leg", "Left Foot", "Right Foot"};
        for (int s = 0; s < penalties.length; s++) {
            // The adrenaline bonus is applied to every status if the rush appears anywhere in the
            // output.
            double expected = out.contains("ADRENALINE RUSH") ? 0.1 * 1.1 : 0.1;
            for (int i = 0; i < 4; i++) {
                expected *= 1 - 0.05 * count(out, "Your " + names[i] + " has permanently scarred");
                // Only parts marked [B] in the HUD taken before the aids get a penalty.
                if (hud.contains(hudNames[i] + "[B]")) expected *= 1 + penalties[s][i];
            }
            // The 6e-5 tolerance allows for speed printed to four decimals.
            assertEquals(expected, speed(Play.after(out, "status", s + 1)), 6e-5, "status " + (s + 1));
        }
    }

    // spine grades 1/2/3 slow by 20/50/100%, and from grade 2 max health falls 15% (the grade is read from the messages)
    @Test
    void spineGradesSlowAndWeaken() throws Exception {
        String hits = "hurt 1 mob 2\nheal 1\n".repeat(2); // from above: head, spine or ribs, each healed back
        // 75 rounds of 4 hits make the 300 hits and 150 statuses.
        String out = new Play().run((hits + "/bones @s spine add -1\ntick\nstatus\n" + hits + "/bones @s torso add -1\ntick\nstatus\n").repeat(75));
        double[] penalty = {0, -0.20, -0.50, -1.00};
        int grade = 0;
        for (int at = out.indexOf("> status"); at >= 0; at = out.indexOf("> status", at + 1)) {
            // The grade is the number of "Spinal Injury" messages so far, which assumes each
            // message raises it by one.
            grade = count(out.substring(0, at), "Spinal Injury");
            String status = out.substring(at);
            assertEquals(0.1 * (1 + penalty[grade]), speed(status), 6e-5, status);
            // 20 * 0.85 = 17.
            assertEquals(grade >= 2 ? 17 : 20, number(status, "/([0-9.]+)"), 0.3, status);
        }
        assertEquals(3, grade); // each hit raises it with chance 0.08: grade 3 in 300 hits all but certain
    }

    // blood under 100 lowers max health by the lost share x 30% (the blood level alone is enough to update it)
    @Test
    void bloodLossLowersMaxHealth() throws Exception {
        String out = new Play().run("tick 2", "/bones @s blood add -50", "tick", "status");
        // 20 * (1 - 0.5 * 0.3) = 17.0.
        has(Play.after(out, "status"), "health 17.0/17.0");
    }

    // adrenaline adds 10% speed and holds off pain's effects; when it wears off the player goes into shock
    @Test
    void adrenalineSpeedsUpThenShock() throws Exception {
        // an 8-damage hit (40% of health) starts adrenaline with chance 0.28: none in 45 < 4e-7
        String out = new Play().run("hurt 8 magic\nheal 20\n".repeat(45) + "tick", "status", "tick 600", "hud");
        // 0.1 * 1.1 = 0.11. The empty effects list shows pain's effects held off.
        has(Play.after(out, "status"), "speed 0.1100", "effects: []");
        has(Play.after(out, "tick 600"), "The adrenaline wears off");
        has(Play.after(out, "hud"), "Unconscious");
    }

    // a limb part healed up from 0 HP scars: 5% less speed (legs, feet) or attack (arms, hands) per scar
    @Test
    void scarsLowerSpeedAndAttack() throws Exception {
        String out = new Play().run("tick", "/bones @s lleg add -3", "/bones @s larm add -2", "heal 20", "tick", "status");
        has(Play.after(out, "heal 20"), "Your Left Leg has permanently scarred", "Your Left Arm has permanently scarred");
        // 0.1 * 0.95 and 1 * 0.95, with no dead-part penalty left after the heal.
        has(Play.after(out, "status"), "speed 0.0950, attack 0.95");
    }
}
