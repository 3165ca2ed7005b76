package com.example.bones;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/** Plays the game console (standin.Game) in its own game folder under target/, as a person types, and returns what it printed. */
final class Play {
    final Path dir;

    Play() throws IOException {
        Files.createDirectories(Path.of("target", "games"));
        // A fresh folder for each Play keeps one test's saves and configs away from another's.
        dir = Files.createTempDirectory(Path.of("target", "games"), "game");
    }

    /** Writes a file of the game folder (a config) before the game starts. */
    Play file(String path, String text) throws IOException {
        Files.createDirectories(dir.resolve(path).getParent());
        Files.writeString(dir.resolve(path), text);
        return this;
    }

    /** Starts the game, types the actions, ends the input and returns everything it printed. */
    String run(String... actions) throws IOException, InterruptedException {
        // The game runs inside the game folder, so relative paths such as the save file land
        // there. Its stderr is merged into the returned text.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.Game")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        game.getOutputStream().write((String.join("\n", actions) + "\n").getBytes(StandardCharsets.UTF_8));
        // Closing the input ends the play. All output is read before waiting, so the game never
        // blocks on a full pipe.
        game.getOutputStream().close();
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!game.waitFor(60, TimeUnit.SECONDS)) game.destroyForcibly();
        return out;
    }

    /** What the n-th (from 1) occurrence of the action printed, up to the next action. */
    static String after(String out, String action, int n) {
        int at = -1;
        for (int i = 0; i < n; i++) {
            // This matches whole echoed lines, so "tick" never matches "tick 39".
            at = out.indexOf("> " + action + "\n", at + 1);
            if (at < 0) throw new AssertionError("no " + n + ". '" + action + "' in:\n" + out);
        }
        // The +3 skips "> " and the newline after the action. Searching from that newline makes an
        // action that printed nothing give an empty string.
        int start = at + action.length() + 3;
        int end = out.indexOf("\n> ", start - 1);
        return out.substring(start, end < 0 ? out.length() : end + 1);
    }

    static String after(String out, String action) { return after(out, action, 1); }
}
