package com.example.bones;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class ClientTest {
    /**
     * An entry pairs a helmet id and a texture, separated by "|".
     */
    static final String VISOR = "helmetOverlays = [\"minecraft:iron_helmet|bones:textures/misc/visor.png\"]\n";

    // J11: key P opens and closes the detailed body panel; no HUD is drawn in creative
    @Test
    void j11_infoKeyTogglesTheDetailedPanel() throws Exception {
        String out = new Play().run("tick", "hud", "key info", "hud", "key info", "hud", "set creative on", "hud");
        assertFalse(Play.after(out, "hud", 1).contains("BODY STATUS"), out);
        assertTrue(Play.after(out, "hud", 2).contains("=== BODY STATUS ==="), out);
        assertTrue(Play.after(out, "hud", 3).contains("L.Leg : 3/3") && !Play.after(out, "hud", 3).contains("BODY STATUS"), out);
        // In creative, no text at all is drawn.
        assertFalse(Play.after(out, "hud", 4).contains("text "), out);
    }

    // J11: key G is ignored while conscious; unconscious, the player is slowed, the screen is blacked out and G ends
    // the player on the next tick
    @Test
    void giveUpKeyKillsOnlyTheUnconscious() throws Exception {
        String out = new Play().run("tick", "key giveup", "/bones @s mind add -100", "tick", "status", "hud",
                "key giveup", "tick", "status");
        String unconscious = Play.after(out, "status", 1);
        assertTrue(unconscious.contains("player: alive") && unconscious.contains("slowness 11"), out);
        String hud = Play.after(out, "hud");
        // The fill covers the full 427x240 screen, the same size as the overlay blit in j14.
        assertTrue(hud.contains("fill 0,0 to 427,240 #FF000000") && hud.contains("Unconscious... Press G to give up")
                && !hud.contains("L.Leg"), hud);
        assertTrue(Play.after(out, "status", 2).contains("player: dead"), out);
    }

    // J11: the HUD lists every part with its HP, Mind and Blood, and Pain only above 10%
    @Test
    void hudShowsEveryPartMindBloodAndPain() throws Exception {
        String out = new Play().run("tick", "/bones @s pain add 10", "/bones @s mind add -9", "/bones @s blood add -10",
                "/bones @s rarm add -1", "hud", "/bones @s pain add 5", "hud");
        String hud = Play.after(out, "hud", 1);
        for (String s : List.of("Head  : 4/4", "Chest : 7/7", "Torso : 6/6", "Spine : 8/8", "L.Rib : 3/3", "R.Rib : 3/3",
                "L.Arm : 2/2", "R.Arm : 1/2", "L.Hand: 1/1", "R.Hand: 1/1", "L.Leg : 3/3", "R.Leg : 3/3", "L.Foot: 2/2",
                "R.Foot: 2/2", "Mind:91%", "Blood:90%"))
            assertTrue(hud.contains("\"" + s + "\""), s + " in\n" + hud);
        // A pain of 10 is not above 10%, so it is hidden until +5 makes 15.
        assertFalse(hud.contains("Pain") || hud.contains("BLEEDING"), hud);
        assertTrue(Play.after(out, "hud", 2).contains("\"Pain: 15%\""), out);
    }

    // J11: a blind left eye darkens the left half, bleeding shows BLEEDING, blood under 40% closes the view in
    @Test
    void hudDarkensBlindEyeAndBloodLossTunnel() throws Exception {
        CompoundTag firstaid = new CompoundTag();
        firstaid.m_128379_("le", true);
        firstaid.m_128405_("bleed_ticks", 100);
        firstaid.m_128350_("bleed_dmg", 0.04f);
        CompoundTag data = new CompoundTag();
        data.m_128365_("firstaid", firstaid);
        Play p = new Play();
        PersistenceTest.save(p, data, new CompoundTag());
        String out = p.run("hud", "/bones @s blood add -70", "hud");
        String hud = Play.after(out, "hud", 1);
        // 213 is half of 427 rounded down. No fill starts at 213, so the right half stays clear.
        assertTrue(hud.contains("fill 0,0 to 213,218 #CC000000") && !hud.contains("fill 213,0"), hud);
        assertTrue(hud.contains("\"BLEEDING\"") && !hud.contains("#FF000000"), hud);
        String tunnel = Play.after(out, "hud", 2);
        // At 30% blood, two 35-wide black bars close in from each edge: 0-35 and 392-427.
        assertTrue(tunnel.contains("fill 0,0 to 35,240 #FF000000") && tunnel.contains("fill 392,0 to 427,240 #FF000000"), tunnel);
    }

    // J11: hearing loss from a blast turns the master volume down on the client tick; a heal with the head whole restores it
    @Test
    void hearingLossTurnsTheMasterVolumeDownUntilHealed() throws Exception {
        String out = new Play().run("hurt 2 explosion", "tick", "status", "heal 1", "tick", "status");
        Matcher m = Pattern.compile("master volume (\\d\\.\\d\\d)").matcher(Play.after(out, "status", 1));
        assertTrue(m.find(), out);
        double volume = Double.parseDouble(m.group(1)); // loss = 2/20 * (0.5..1.5)
        // A loss of 0.05 to 0.15 gives 0.85 to 0.95, and the bounds allow 0.01 for the two-decimal
        // rounding.
        assertTrue(volume >= 0.84 && volume <= 0.96, out);
        assertTrue(Play.after(out, "status", 2).contains("master volume 1.00"), out);
    }

    // J14: a helmet listed in the client config draws its overlay texture over the screen once worn
    @Test
    void j14_listedHelmetDrawsItsOverlay() throws Exception {
        // 60 ticks exceed the 50-tick timer an iron helmet (armor 2) would need, with round((1.5 +
        // 2 * 0.5) * 20) = 50.
        String out = new Play().file("config/bones-client.toml", VISOR).run("tick", "hud", "wear iron_helmet", "tick 60", "hud");
        assertFalse(Play.after(out, "hud", 1).contains("blit"), out);
        assertTrue(Play.after(out, "hud", 2).contains("blit bones:textures/misc/visor.png at 0,0 size 427x240"), out);
    }

    // J14: entries without a texture or for another helmet draw nothing
    @Test
    void entryWithoutTextureOrForAnotherHelmetDrawsNothing() throws Exception {
        String out = new Play().file("config/bones-client.toml",
                "helmetOverlays = [\"minecraft:iron_helmet\", \"minecraft:golden_helmet|bones:textures/misc/gold.png\"]\n")
                .run("wear iron_helmet", "tick 60", "status", "hud");
        assertTrue(Play.after(out, "status").contains("head 1 iron_helmet"), out);
        assertFalse(Play.after(out, "hud").contains("blit") || Play.after(out, "hud").contains("usage"), out);
    }
}
