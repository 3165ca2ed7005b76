/*
 * Checks that a player's body state survives between game sessions. It writes the player save file
 * before the game process starts, drives the game through Play's typed actions, and then reads
 * both the printed panels and the save file the game wrote back. save must run before the Play's
 * first run, because every run starts a fresh process over the same folder. load and underDamage
 * read the file after run returns. The file is one compound holding Health, ForgeData (body values
 * under firstaid) and ForgeCaps (the under-armor items).
 */
package com.example.bones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class PersistenceTest {
    /**
     * Relative to each Play's folder. save writes it before a run and load reads it after, so the
     * tests rely on the game reading and rewriting the player file at this path.
     */
    static final String SAVE = "world/playerdata/00000000-0000-4000-8000-0000000b0e5e.dat";

    // J10: the body state and the max carry weight set in one session come back in the next
    @Test
    void j10_bodyStateAndMaxWeightComeBackNextSession() throws Exception {
        // Both runs use the same folder but separate processes, so the second session sees only
        // what the first one saved. From fresh values (pain 0), the commands leave mind 80, brain
        // 70, blood 55 and pain 50.
        Play p = new Play();
        p.run("tick", "/bones @s lleg add -2", "/bones @s brain add -30", "/bones @s blood add -45",
                "/bones @s pain add 50", "/bones @s mind add -20", "/weightmax @s 77");
        // key info switches the following hud to the detailed panel, whose padded lines such as
        // "Mind:    80%" are matched below.
        String out = p.run("/weightcheck", "key info", "hud");
        // Only what /weightcheck printed, up to the next typed action, is searched.
        assertTrue(Play.after(out, "/weightcheck").contains("/77.0 kg"), out);
        String hud = Play.after(out, "hud");
        for (String s : List.of("Left Leg      33% Damaged", "Mind:    80%", "Brain:   70%", "Blood:   55%", "Pain:    50%"))
            assertTrue(hud.contains(s), s + " in\n" + hud);
    }

    // J10: every value onSave writes is loaded by onLoad (the detail panel shows it) and saved again, pain as changed in play
    @Test
    void everySavedValueIsLoadedBack() throws Exception {
        // Expected firstaid values are keyed "<PART>_<field>", and most fields are set on a single
        // part, so a value written to or read from the wrong part shows. hp cycles by ordinal:
        // ordinals 0, 1, 2, 3 give 0, 1, 2, 0.
        Map<String, Object> v = new LinkedHashMap<>();
        for (BodyPart b : BodyPart.values()) {
            String n = b.name();
            v.put(n + "_hp", b.ordinal() % 3);
            v.put(n + "_br", b == BodyPart.LEFT_LEG);
            v.put(n + "_pr", b == BodyPart.LEFT_ARM || b == BodyPart.RIGHT_ARM);
            v.put(n + "_iron", b == BodyPart.RIGHT_ARM);
            v.put(n + "_amp", b == BodyPart.LEFT_FOOT);
            v.put(n + "_spl", b == BodyPart.RIGHT_LEG);
            v.put(n + "_lbd", b == BodyPart.LEFT_HAND ? 0.05f : 0f);
            v.put(n + "_lbt", b == BodyPart.LEFT_HAND ? 300 : 0);
            v.put(n + "_tourn", b == BodyPart.RIGHT_HAND);
            v.put(n + "_tourn_time", b == BodyPart.RIGHT_HAND ? 777 : 0);
            v.put(n + "_scar", b == BodyPart.TORSO ? 2 : 0);
            v.put(n + "_lodged", b == BodyPart.CHEST ? 3 : 0);
            v.put(n + "_nerve", b == BodyPart.RIGHT_HAND);
            v.put(n + "_cmp", b == BodyPart.LEFT_LEG);
        }
        // Alternating key and value pairs for the whole-body fields; the loop below steps by two,
        // so the array must have an even length.
        Object[] rest = {"le", true, "re", false, "mouth", true, "hearing", 0.5f, "con", 60f, "blood", 55f, "pain", 45f,
                "bleed_dmg", 0.07f, "bleed_ticks", 400, "inf", 0.3f, "adr", 150, "anemia", 900, "alc", 12.5f,
                "shock", 33, "brain", 66f, "int_bleed", true, "spine", 2};
        for (int i = 0; i < rest.length; i += 2) v.put((String) rest[i], rest[i + 1]);
        CompoundTag firstaid = new CompoundTag();
        // Each value is stored with the method matching its boxed type: Integer with m_128405_,
        // Float with m_128350_, and anything else cast to Boolean for m_128379_, so the literals
        // above must be exactly int, float or boolean.
        v.forEach((k, x) -> {
            if (x instanceof Integer i) firstaid.m_128405_(k, i);
            else if (x instanceof Float f) firstaid.m_128350_(k, f);
            else firstaid.m_128379_(k, (Boolean) x);
        });
        CompoundTag data = new CompoundTag();
        data.m_128365_("firstaid", firstaid);
        Play p = new Play();
        save(p, data, new CompoundTag());
        // hud is read before the pain change, so it shows the loaded 45%. The +10 happens in the
        // same session and must reach the saved file.
        String hud = Play.after(p.run("key info", "hud", "/bones @s pain add 10"), "hud");
        // Each pair is a line start and the text that line must contain. bleed_ticks 400 at 20
        // ticks a second gives the "(20s)" shown for bleeding.
        String[][] shown = {{"Left Leg", "BROKEN"}, {"Left Arm", "[WOOD PROS]"}, {"Right Arm", "[IRON PROS]"},
                {"Left Foot", "AMPUTATED"}, {"Left Hand", "[BLEEDING]"}, {"Eyes:", "Left"}, {"Mouth:", "Broken"},
                {"Hearing:", "Moderate"}, {"Mind:", "60%"}, {"Brain:", "66%"}, {"Blood:", "55%"}, {"Pain:", "45%"},
                {"Bleeding:", "Heavy (20s)"}};
        for (String[] s : shown) assertTrue(line(hud, s[0]).contains(s[1]), s[0] + " " + s[1] + " in\n" + hud);
        // Pain is the only value expected to change: 45 loaded plus 10 added gives 55.
        v.put("pain", 55f);
        CompoundTag saved = load(p).m_128469_("ForgeData").m_128469_("firstaid");
        // Reads each key back with the getter matching the expected type (m_128451_ for Integer,
        // m_128457_ for Float, m_128471_ otherwise) and compares with equals, so floats must match
        // exactly.
        v.forEach((k, x) -> assertEquals(x, x instanceof Integer ? (Object) saved.m_128451_(k)
                : x instanceof Float ? (Object) saved.m_128457_(k) : (Object) saved.m_128471_(k), k));
    }

    // J10: a player who died respawns with a fresh body
    @Test
    void deathGivesAFreshBody() throws Exception {
        // Damage taken before death must not carry over: after respawn the compact hud must show
        // full maxima such as 3/3 for the left leg.
        String out = new Play().run("tick", "/bones @s lleg add -2", "/bones @s blood add -50", "/bones @s mind add -30",
                "die", "respawn", "hud");
        assertTrue(Play.after(out, "die").contains("you died"), out);
        String hud = Play.after(out, "hud");
        for (String s : List.of("L.Leg : 3/3", "Head  : 4/4", "Chest : 7/7", "Mind:100%", "Blood:100%"))
            assertTrue(hud.contains(s), s + " in\n" + hud);
    }

    // J1/J10: the loaded under-armor takes all of a hit on its area when nothing is worn over it, nothing from
    // bypasses_armor damage (fall), and is saved back
    @Test
    void underArmorTakesTheWholeHitWhenUncovered() throws Exception {
        Play p = new Play();
        save(p, new CompoundTag(), underArmor());
        // The fall hit of 2 must leave the under-armor untouched. The two explosions of 5 must
        // land wholly on it, 10 in all over slots 1 and 2, with slot 3 kept at 0.
        p.run("hurt 2 fall", "hurt 5 explosion", "hurt 5 explosion");
        int[] d = underDamage(p);
        assertEquals(10, d[1] + d[2]);
        assertEquals(0, d[3]);
    }

    // J1: under a worn armor piece the under-armor takes a fifth of the hit (at least 1) and the worn piece the rest
    @Test
    void underArmorTakesAFifthUnderWornArmor() throws Exception {
        Play p = new Play();
        save(p, new CompoundTag(), underArmor());
        String out = p.run("wear iron_chestplate", "wear iron_leggings", "tick 200", "status",
                "hurt 5 explosion", "hurt 5 explosion", "status");
        assertTrue(Play.after(out, "status").contains("chest 1 iron_chestplate (damage 0/240), legs 1 iron_leggings (damage 0/225)"), out);
        // The second status, printed after both hits.
        String status = Play.after(out, "status", 2);
        // Each hit of 5 gives the under-armor a fifth, 5 / 5 = 1, so two hits make 2. The worn
        // pieces take the remaining 4 each, 8 in all; sums cover either area being hit.
        int[] d = underDamage(p);
        assertEquals(2, d[1] + d[2]);
        assertEquals(8, damage(status, "iron_chestplate") + damage(status, "iron_leggings"), status);
    }

    /** Writes the player's save file (health 20) before the game starts. */
    static void save(Play p, CompoundTag forgeData, CompoundTag forgeCaps) throws IOException {
        // Builds the root compound the game reads at startup: a float Health plus the given
        // ForgeData and ForgeCaps compounds.
        CompoundTag tag = new CompoundTag();
        tag.m_128350_("Health", 20f);
        tag.m_128365_("ForgeData", forgeData);
        tag.m_128365_("ForgeCaps", forgeCaps);
        Path file = p.dir.resolve(SAVE);
        Files.createDirectories(file.getParent());
        // Overwrites any earlier file; load reads it back with CompoundTag.read.
        try (DataOutputStream o = new DataOutputStream(Files.newOutputStream(file))) { tag.write(o); }
    }

    /** A game whose saved player has these firstaid flags set (LEFT_LEG_br ...). */
    static Play body(String... flags) throws IOException {
        // Every flag becomes a true boolean under firstaid, and the capabilities stay empty.
        CompoundTag firstaid = new CompoundTag(), data = new CompoundTag();
        for (String flag : flags) firstaid.m_128379_(flag, true);
        data.m_128365_("firstaid", firstaid);
        Play p = new Play();
        save(p, data, new CompoundTag());
        return p;
    }

    static CompoundTag load(Play p) throws IOException {
        // Reads the whole file as one compound, in the format save writes. It must be called after
        // run to see what the game saved.
        try (DataInputStream in = new DataInputStream(Files.newInputStream(p.dir.resolve(SAVE)))) { return CompoundTag.read(in); }
    }

    /** Capabilities holding an under-armor layer with an undamaged leather chestplate in slots 1-3 (chest, legs, feet). */
    static CompoundTag underArmor() {
        // Size is 4, but only Slot1 to Slot3 are filled.
        CompoundTag items = new CompoundTag();
        items.m_128405_("Size", 4);
        for (int i = 1; i < 4; i++) {
            CompoundTag stack = new CompoundTag();
            stack.putString("id", "minecraft:leather_chestplate");
            stack.m_128405_("Count", 1);
            stack.m_128405_("Damage", 0);
            items.m_128365_("Slot" + i, stack);
        }
        CompoundTag caps = new CompoundTag();
        caps.m_128365_("bones:underarmor", items);
        return caps;
    }

    /** The damage of each saved under-armor slot (a missing slot fails). */
    static int[] underDamage(Play p) throws IOException {
        CompoundTag items = load(p).m_128469_("ForgeCaps").m_128469_("bones:underarmor");
        // Index 0 stays 0 so that indexes match slot numbers 1 to 3.
        int[] d = new int[4];
        for (int i = 1; i < 4; i++) {
            // Each slot must still hold exactly one item after play.
            assertEquals(1, items.m_128469_("Slot" + i).m_128451_("Count"), "under-armor slot " + i);
            d[i] = items.m_128469_("Slot" + i).m_128451_("Damage");
        }
        return d;
    }

    static int damage(String status, String item) {
        // Finds text like "iron_chestplate (damage 4/240)" and returns the first number, 4. The
        // item name is used as regex text as it stands.
        Matcher m = Pattern.compile(item + " \\(damage (\\d+)/").matcher(status);
        assertTrue(m.find(), item + " in " + status);
        return Integer.parseInt(m.group(1));
    }

    /** The drawn text line that starts with start. */
    static String line(String hud, String start) {
        // The first match wins. A newline must follow it, since otherwise indexOf gives -1 and
        // substring throws.
        int at = hud.indexOf("text \"" + start);
        assertTrue(at >= 0, start + " in\n" + hud);
        return hud.substring(at, hud.indexOf('\n', at));
    }
}
