package com.example.bones;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class MobTest {
    static double health(String shown) {
        // Reads the current health, the value before the slash.
        Matcher m = Pattern.compile("health ([0-9.]+)/").matcher(shown);
        assertTrue(m.find(), shown);
        return Double.parseDouble(m.group(1));
    }

    // J17: a hard blunt hit on an unarmored body is raised x1.2 x1.2, shocks (blindness, then slowness/fatigue), and bleeds
    @Test
    void j17_hardHitShocksAndBleedsTheMob() throws Exception {
        // 10 × 1.2 × 1.2 = 14.4 damage leaves 20 - 14.4 = 5.6.
        String out = new Play().run("mob hurt 10 mob", "tick", "mob", "tick 40", "mob");
        String hit = Play.after(out, "mob hurt 10 mob");
        assertTrue(hit.contains("health 5.6/20.0") && hit.contains("blindness 1"), hit);
        assertTrue(Play.after(out, "mob").contains("mining_fatigue 3"), out); // (adrenaline may lift the slowness)
        assertTrue(health(Play.after(out, "mob", 2)) < health(Play.after(out, "mob")), out);
        // Bleeding has already taken health one tick after the hit, and keeps taking it over the
        // next 40.
        assertTrue(health(Play.after(out, "mob")) < 5.6, out);
    }

    // shock needs more than 35% of max health
    @Test
    void shockOnlyAbove35Percent() throws Exception {
        String out = new Play().run("mob hurt 7 arrow", "mob hurt 50 generic", "mob hurt 7.1 arrow");
        assertFalse(Play.after(out, "mob hurt 7 arrow").contains("blindness"), out);
        assertTrue(Play.after(out, "mob hurt 7.1 arrow").contains("blindness 1"), out);
    }

    // an anvil hits the bare head x1.5 x4, a low hit the bare legs x1.1 x0.8, a high hit the head x1.5 x1.5..2.5
    @Test
    void hitZonesScaleTheDamage() throws Exception {
        // All three hits land on the same mob, so each health reading starts from the last.
        String out = new Play().run("mob hurt 1 anvil", "mob hurt 1 mob 0.2", "mob hurt 1 mob 1.9");
        assertTrue(Play.after(out, "mob hurt 1 anvil").contains("health 12.8/20.0"), out);
        assertTrue(Play.after(out, "mob hurt 1 mob 0.2").contains("health 11.7/20.0"), out);
        double h = health(Play.after(out, "mob hurt 1 mob 1.9"));
        assertTrue(h >= 7.2 && h <= 9.1, out);
        // an attacker on the same level strikes at mid height: the bare chest, x1.2 x1.2
        out = new Play().run("attack");
        assertTrue(Play.after(out, "attack").contains("you hit the zombie: 18.6/20.0"), out);
    }

    // a fall fractures (slowness 2, no bleeding); the fracture heals (0.1%/tick) into a scar: max health -2%
    @Test
    void fallFracturesAndHealsIntoAScar() throws Exception {
        String out = new Play().run("mob hurt 2 fall", "tick", "mob", "tick 20000", "mob");
        assertTrue(Play.after(out, "mob").contains("health 17.9/"), out);
        assertTrue(Play.after(out, "mob").contains("slowness 2"), out);
        // Max health 20 less the 2% scar is 19.6. Current health is unchanged, and 20000 ticks
        // leave the 0.1%/tick healing ample time.
        assertTrue(Play.after(out, "mob", 2).contains("health 17.9/19.6"), out);
        assertFalse(Play.after(out, "mob", 2).contains("slowness"), out);
    }

    // a piercing wound bleeds (0.05 every second, no new injury) until fire cauterizes it
    @Test
    void fireStopsBleeding() throws Exception {
        String out = new Play().run("mob hurt 5 arrow", "tick 100", "mob", "mob hurt 1 onFire", "tick 100", "mob");
        assertTrue(Play.after(out, "mob").contains("health 13.7/20.0"), out);
        assertTrue(Play.after(out, "mob hurt 1 onFire").contains("health 12.5/"), out);
        // After fire, health must stay at 12.5 over 100 ticks.
        assertTrue(Play.after(out, "mob", 2).contains("health 12.5/20.0"), out);
    }

    // an explosion bleeds internally (0.2 more every second, no new injury) and, each 1200th tick, brings vital weakness
    @Test
    void explosionBleedsInternally() throws Exception {
        // The hit lands at tick 1190, so the 1200th tick falls inside the next 100 and brings
        // weakness.
        String out = new Play().run("tick 1190", "mob hurt 2 explosion", "tick 100", "mob");
        assertTrue(Play.after(out, "mob hurt 2 explosion").contains("health 17.6/20.0"), out);
        assertTrue(Play.after(out, "mob").contains("health 16.4/"), out);
        assertTrue(Play.after(out, "mob").contains("weakness 1"), out);
    }

    // a blacklisted mob takes the plain damage and gets no injuries
    @Test
    void blacklistedMobIsLeftAlone() throws Exception {
        String out = new Play().file("config/mobbones_blacklist.txt", "minecraft:zombie\n")
                .run("mob hurt 10 mob", "tick 40", "mob");
        // Blacklisted, the zombie takes exactly 10 with no scaling, and no bleed lowers it
        // afterwards.
        assertTrue(Play.after(out, "mob hurt 10 mob").contains("health 10.0/20.0"), out);
        assertTrue(Play.after(out, "mob").contains("health 10.0/20.0") && Play.after(out, "mob").contains("effects: []"), out);
    }
}
