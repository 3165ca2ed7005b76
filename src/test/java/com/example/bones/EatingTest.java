package com.example.bones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class EatingTest {
    /** Anvils on the head until the jaw fractures; the anvils almost always break the head too (a quarter of the hits
     *  that take it to 0), and a broken head is not healed, so the jaw no longer mends once it is at full HP; then
     *  head and chest get HP back (no death on a tick) and brain, mind and pain are reset. */
    static List<String> brokenJaw() {
        List<String> a = new ArrayList<>(List.of("tick"));
        // Healing 17 after every 17-damage anvil keeps the player alive through all 50 hits.
        for (int i = 0; i < 50; i++) a.addAll(List.of("hurt 17 anvil", "heal 17"));
        // Head and chest are raised before the next tick so the damaged body does not die on it.
        // Brain, mind and pain are reset so they cannot disturb eating or chat.
        a.addAll(List.of("/bones @s head add 9", "/bones @s chest add 9", "/bones @s brain add 100",
                "/bones @s mind add 100", "/bones @s pain add -100"));
        return a;
    }

    // J7: with a fractured jaw bread takes longer than 32 ticks and chat comes out garbled (length and spaces kept)
    @Test
    void j7_brokenJawSlowsEatingAndGarblesChat() throws Exception {
        // The text is 9 × "aaaa " + "aaaa": 49 characters with 9 spaces.
        String text = "aaaa ".repeat(9) + "aaaa", say = "chat " + text;
        // With a whole jaw, 32 ticks finish the bread and the chat comes through unchanged.
        List<String> a = new ArrayList<>(List.of("hold bread", "use", "tick 32", "status", say));
        a.addAll(brokenJaw());
        // With the fractured jaw, bread is still in hand after 40 ticks and gone after 20 more.
        a.addAll(List.of("hold bread", "use", "tick 40", "status", "tick 20", "status", say));
        String out = BodyDamageTest.run(a);
        assertTrue(Play.after(out, "status").contains("hands: empty"), out);
        assertTrue(Play.after(out, say).contains("<Player> " + text + "\n"), out);
        assertTrue(Play.after(out, "status", 2).contains("hands: 1 bread"), out);
        assertTrue(Play.after(out, "status", 3).contains("hands: empty"), out);
        // Only the chat line after "<Player> " is compared.
        String garbled = Play.after(out, say, 2).split("<Player> ")[1].split("\n")[0];
        assertNotEquals(text, garbled);
        // Turning every non-space character back into 'a' must give the original, so only letters
        // may change: length and space positions stay.
        assertEquals(text, garbled.replaceAll("\\S", "a"));
    }

    // J8: a golden apple clears the infection (0.3 more stays under the 0.4 hunger mark) and relieves pain
    @Test
    void j8_goldenAppleDisinfectsAndRelievesPain() throws Exception {
        // Without the apple's cleanse, the two 30s would total 0.6 infection and bring hunger.
        // Only the second 0.3 remains, which stays under 0.4.
        String out = new Play().run("tick", "/bones @s infection add 30", "/bones @s pain add 40", "hold golden_apple",
                "use", "tick 32", "/bones @s infection add 30", "tick", "status", "key info", "hud");
        assertTrue(Play.after(out, "tick 32").contains("Wounds disinfected and pain relieved."), out);
        assertFalse(Play.after(out, "status").contains("hunger"), out);
        assertTrue(Play.after(out, "hud").contains("Pain:    0%"), out);
    }

    // J8: rotten flesh brings cramps (hunger), toxicosis (poison), dysentery (hunger II and poison) or nothing
    @Test
    void rottenFleshBringsCrampsToxicosisOrDysentery() throws Exception {
        List<String> a = new ArrayList<>(List.of("tick"));
        // 75 meals from two stacks of 64. The 1200 ticks between meals let every effect run out,
        // since active hunger would forbid eating.
        for (int i = 0; i < 75; i++) {
            if (i % 64 == 0) a.add("give rotten_flesh 64");
            a.addAll(List.of("use", "tick 32", "status", "tick 1200"));
        }
        String out = BodyDamageTest.run(a);
        Set<String> seen = new HashSet<>();
        for (int i = 1; i <= 75; i++) {
            String said = Play.after(out, "tick 32", i), status = Play.after(out, "status", i);
            // The slice ends at the first ']' in the status, which must belong to the effects
            // list.
            String effects = status.substring(status.indexOf("effects: "), status.indexOf("]") + 1);
            String kind = said.contains("stomach cramps") ? "cramps" : said.contains("Toxicosis!") ? "toxicosis"
                    : said.contains("Severe Dysentery!") ? "dysentery" : "none";
            seen.add(kind);
            assertTrue(switch (kind) {
                case "cramps" -> effects.matches("effects: \\[hunger 1 \\(\\d+t\\)]");
                case "toxicosis" -> effects.matches("effects: \\[poison 1 \\(\\d+t\\)]");
                // Dysentery durations are matched exactly. Cramps and toxicosis are checked only
                // by effect and level.
                case "dysentery" -> effects.matches("effects: \\[hunger 2 \\(1199t\\), poison 1 \\(599t\\)]");
                default -> effects.equals("effects: []");
            }, kind + ": " + effects);
        }
        // "none" may occur but is not required. The other three must all appear in 75 tries.
        assertTrue(seen.containsAll(Set.of("cramps", "toxicosis", "dysentery")), seen.toString());
    }

    // J8: raw chicken may upset the stomach or poison; cooked meat never does
    @Test
    void rawChickenMayUpsetTheStomachCookedBeefNever() throws Exception {
        List<String> a = new ArrayList<>(List.of("tick", "give cooked_beef 60"));
        // 60 cooked beef are eaten before any raw meat, so any raw-meat message before the chicken
        // give would be a failure.
        for (int i = 0; i < 60; i++) a.addAll(List.of("use", "tick 32"));
        for (int i = 0; i < 128; i++) {
            if (i % 64 == 0) a.add("give chicken 64");
            a.addAll(List.of("use", "tick 1232")); // long enough for any hunger to pass, which would forbid eating
        }
        String out = BodyDamageTest.run(a);
        // Output is split at the first chicken give, so cooked and raw outcomes are checked on
        // their own sides.
        int raw = out.indexOf("> give chicken");
        assertFalse(out.substring(0, raw).contains("raw meat"), out);
        assertTrue(out.substring(raw).matches("(?s).*(Eating raw meat has upset your stomach|The raw meat was contaminated).*"), out);
    }
}
