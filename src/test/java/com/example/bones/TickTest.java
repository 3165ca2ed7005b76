package com.example.bones;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TickTest {
    // 30 weak hits from below (legs and feet only), each healed: 40% bleed chance each, parts never reach 0
    static final String LIGHT_CUTS = "hurt 1 mob -1\nheal 1\n".repeat(30);
    // as above with 5 damage: a medium bleed; the torso (6 HP) is the deepest part a hit can fall through to
    static final String MEDIUM_CUTS = "hurt 5 mob -1\nheal 20\n".repeat(30);

    static void has(String text, String... parts) {
        for (String p : parts) assertTrue(text.contains(p), "missing '" + p + "' in:\n" + text);
    }

    // J2: each tick pain eases 1 per second, blood regenerates 0.2 per second, and pain over 40 brings fatigue and hunger
    @Test
    void j2_ticksEasePainRegenerateBloodAndPainBringsEffects() throws Exception {
        // 100 ticks are 5 seconds: pain 50-5 = 45 and blood 90+1 = 91. Pain at 45 is over 40.
        String out = new Play().run("tick", "/bones @s pain add 50", "/bones @s blood add -10", "tick 100", "hud", "status");
        has(Play.after(out, "hud"), "Pain: 45%", "Blood:91%");
        has(Play.after(out, "status"), "mining_fatigue 2", "hunger 1");
    }

    // pain up to 20 brings nothing; over 90 the strongest fatigue and hunger plus nausea
    @Test
    void painThresholds() throws Exception {
        // Pain 15 stays within 20; adding 80 makes 95, which is over 90.
        String out = new Play().run("tick", "/bones @s pain add 15", "tick", "status", "/bones @s pain add 80", "tick", "status");
        has(Play.after(out, "status", 1), "effects: []");
        has(Play.after(out, "status", 2), "mining_fatigue 3", "hunger 3", "nausea 2");
    }

    // blood regenerates 0.2 per second awake, 0.5 asleep
    @Test
    void bloodRegeneratesFasterAsleep() throws Exception {
        // 200 ticks are 10 seconds: blood goes 90+2 = 92 awake, then 92+5 = 97 asleep.
        String out = new Play().run("tick", "/bones @s blood add -10", "tick 200", "hud", "set sleep on", "tick 200", "hud");
        has(Play.after(out, "hud", 1), "Blood:92%");
        has(Play.after(out, "hud", 2), "Blood:97%");
    }

    // a light bleed drains 0.5 blood a second, a medium one 1.0 (less 0.2 regeneration); it ends after its time or on fire
    @Test
    void bleedingDrainsBloodBySeverityUntilItEndsOrIsSeared() throws Exception {
        // The first hud comes before any tick, so blood is still 100. 10 seconds at 0.5-0.2 = 0.3
        // net leave 97, and 400 more ticks outlast the bleed.
        String out = new Play().run(LIGHT_CUTS + "key info", "hud", "tick 200", "hud", "tick 400", "hud");
        has(Play.after(out, "hud", 1), "Bleeding:Light", "Blood:   100%");
        has(Play.after(out, "hud", 2), "Bleeding:Light", "Blood:   97%");
        has(Play.after(out, "hud", 3), "Bleeding: None");
        // 10 seconds at 1.0-0.2 = 0.8 net leave 92. The 20 ticks on fire must stop the bleed.
        out = new Play().run(MEDIUM_CUTS + "key info", "tick 200", "/bones @s mind add 100", "hud", "set fire on", "tick 20",
                "/bones @s mind add 100", "hud");
        has(Play.after(out, "hud", 1), "Bleeding:Medium", "Blood:   92%");
        has(Play.after(out, "tick 20"), "The fire sears your wounds shut!");
        has(Play.after(out, "hud", 2), "Bleeding: None");
    }

    // after 4800 ticks unconscious (hurt now and then, so mind cannot recover) the player wakes at 10% mind
    @Test
    void longUnconsciousnessWakesAtTenPercent() throws Exception {
        // Each hurt after 2000 ticks restarts the no-damage wait. 2000+2000+799 = 4799 ticks keep
        // the player out, and one more reaches 4800.
        String out = new Play().run("tick", "/bones @s mind add -100", "tick 2000", "hurt 0.1 magic", "tick 2000",
                "hurt 0.1 magic", "tick 799", "hud", "tick", "hud");
        has(Play.after(out, "hud", 1), "Unconscious");
        has(Play.after(out, "hud", 2), "Mind:10%");
    }

    // mind recovers 1 point a second once 2400 ticks passed without damage
    @Test
    void mindRecoversAfterTwoMinutesWithoutDamage() throws Exception {
        // After 2398 ticks mind is still 50. 2 more ticks reach 2400 and give 51, and 200 more (10
        // seconds) give 61.
        String out = new Play().run("tick", "/bones @s mind add -50", "tick 2398", "hud", "tick 2", "hud", "tick 200", "hud");
        has(Play.after(out, "hud", 1), "Mind:50%");
        has(Play.after(out, "hud", 2), "Mind:51%");
        has(Play.after(out, "hud", 3), "Mind:61%");
    }

    // with both legs broken the player crawls (swimming pose)
    @Test
    void bothLegsBrokenCrawl() throws Exception {
        String out = new Play().run(AttributesTest.BREAK_LEGS + "/bones @s mind add 100", "hud", "tick", "status");
        has(Play.after(out, "hud"), "L.Leg [B]: BROKEN", "R.Leg [B]: BROKEN");
        has(Play.after(out, "status"), "swimming true, pose SWIMMING");
    }

    // fires nearby fill the air with smoke: air drops, and past 20 smoke the mind fades, 2.5 times faster under a roof
    @Test
    void smokeFromNearbyFires() throws Exception {
        // In 360 ticks, three fires indoors bring mind down to 34% and air to -740. Outdoors mind
        // only drops to 99%, and one fire leaves air at 300.
        String out = new Play().run("fires 3 indoors", "tick 360", "hud", "status");
        has(Play.after(out, "hud"), "Mind:34%");
        has(Play.after(out, "status"), "air -740");
        has(Play.after(new Play().run("fires 3", "tick 360", "hud"), "hud"), "Mind:99%");
        has(Play.after(new Play().run("fires 1", "tick 360", "hud", "status"), "status"), "air 300");
    }

    // a chest at 0 HP cannot hold air: the player gasps, then dies
    @Test
    void collapsedChestGaspsThenKills() throws Exception {
        // after matches whole lines, so "tick" here is the single tick after the chest collapse,
        // not "tick 39".
        String out = new Play().run("tick 39", "/bones @s chest add -7", "tick", "status");
        has(Play.after(out, "tick"), "Gasping... your chest isn't holding air");
        has(Play.after(out, "status"), "player: dead", "air 294");
    }

    // infection over 70% brings nausea beside the hunger
    @Test
    void infectionBringsHungerThenNausea() throws Exception {
        String out = new Play().run("tick", "/bones @s infection add 75", "tick", "status");
        has(Play.after(out, "status"), "hunger 1", "nausea 1");
    }

    // mind cannot exceed brain health; a brain under 40% brings fatigue and slowness, under 15% at level 5
    @Test
    void brainDamageCapsMindAndSlows() throws Exception {
        // Brain at 100-65 = 35 caps mind at 35 and is under 40. Taking 25 more leaves 10, which is
        // under 15.
        String out = new Play().run("tick", "/bones @s brain add -65", "tick", "status", "hud", "/bones @s brain add -25", "tick", "status");
        has(Play.after(out, "status", 1), "mining_fatigue 2", "slowness 1");
        has(Play.after(out, "hud"), "Mind:35%");
        has(Play.after(out, "status", 2), "mining_fatigue 5", "slowness 5");
    }

    // blood under 50 leaves anemia (sprinting darkens and tires) even after it is back; blood at 0 kills
    @Test
    void bloodLossAnemiaAndDeath() throws Exception {
        // Blood at 40 is under 50, so anemia stays after refilling to 100. The third plain "tick"
        // is the one after blood is drained to 0.
        String out = new Play().run("tick", "/bones @s blood add -60", "tick", "/bones @s blood add 60", "set sprint on",
                "tick 100", "status", "/bones @s blood add -100", "tick", "status");
        has(Play.after(out, "status", 1), "player: alive", "darkness 1", "mining_fatigue 2");
        has(Play.after(out, "tick", 3), "You have lost too much blood!");
        has(Play.after(out, "status", 2), "player: dead");
    }

    // walking on two crutches costs 0.4 mind every 10 ticks, sprinting 1.2
    @Test
    void crutchWalkingTiresTheMind() throws Exception {
        // 100 ticks are 10 steps of 10 ticks: 10 x 0.4 = 4 gives 96, then 10 x 1.2 = 12 gives 84.
        String out = new Play().run("tick", "hold crutch", "hold crutch off", "set moving on", "tick 100", "hud",
                "set sprint on", "tick 100", "hud");
        has(Play.after(out, "hud", 1), "Mind:96%");
        has(Play.after(out, "hud", 2), "Mind:84%");
    }

    // an explosion shocks the player: nausea and darkness for 100 ticks, then they fade
    @Test
    void explosionShockFades() throws Exception {
        // 150 ticks outlast the 100-tick shock, so no effect is left.
        String out = new Play().run("tick", "hurt 1 explosion", "tick", "status", "tick 150", "status");
        has(Play.after(out, "status", 1), "nausea 1", "darkness 1");
        has(Play.after(out, "status", 2), "effects: []");
    }
}
