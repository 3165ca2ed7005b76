package com.example.bones;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BodyDamageTest {
    // J1: a hit on the player lands on a body part chosen by the damage type; the part's HP falls
    @Test
    void j1_fallDamageLandsOnALegOrFoot() throws Exception {
        String out = new Play().run("hurt 2 fall", "hud");
        String hud = Play.after(out, "hud");
        assertTrue(hud.contains("L.Leg : 1/3") || hud.contains("R.Leg : 1/3")
                || hud.contains("L.Foot: 0/2") || hud.contains("R.Foot: 0/2"), hud);
        assertTrue(hud.contains("Head  : 4/4") && hud.contains("Chest : 7/7"), hud);
    }
}
