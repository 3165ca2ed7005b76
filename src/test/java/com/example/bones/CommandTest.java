/*
 * Tests the /bones command in two ways. The first two tests run Play scripts, where Play.after
 * returns the output that follows a given script line or its nth occurrence, so each assert checks
 * either the command's reply or a later hud or status readout. The last test builds a Brigadier
 * dispatcher by hand, registers the command through the registration event and executes it from
 * sources at permission levels 0, 1 and 2.
 */
package com.example.bones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import java.util.Set;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.event.RegisterCommandsEvent;
import org.junit.jupiter.api.Test;

class CommandTest {
    // J12: /bones <targets> mind add <value> changes the player's mind and says so
    @Test
    void j12_bonesCommandChangesMind() throws Exception {
        String out = new Play().run("tick", "/bones @s mind add -9", "hud");
        assertTrue(Play.after(out, "/bones @s mind add -9").contains("Updated mind by -9.0 for 1 players."), out);
        // Mind starts full, so the readout is 100 - 9 = 91%.
        assertTrue(Play.after(out, "hud").contains("\"Mind:91%\""), out);
    }

    // J12: each stat changes its own value within its bounds (brain 1-100; blood, mind, pain 0-100; infection in
    // hundredths; parts not below 0); a part is left alone before the body exists
    @Test
    void eachStatChangesItsOwnValueWithinItsBounds() throws Exception {
        // The lleg change runs before the first tick, so the left leg stays at 100% while the
        // later rleg change takes effect; mind -100 then +30 ends at 30, which shows the value is
        // clamped at 0 before the second add.
        String out = new Play().run("/bones @s lleg add -2", "tick", "/bones @s infection add 50", "tick", "status",
                "/bones @s brain add -30", "/bones @s blood add -45", "/bones @s pain add 50", "/bones @s mind add -100",
                "/bones @s mind add 30", "/bones @s rleg add -2", "/bones @s larm add -5", "key info", "hud",
                "/bones @s brain add -200", "/bones @s blood add 500", "/bones @s pain add 500", "hud");
        String status = Play.after(out, "status");
        assertTrue(status.contains("hunger") && !status.contains("nausea"), status); // infection 0.5: over 0.4, under 0.7
        // The first hud shows brain 100-30=70, blood 100-45=55 and pain 0+50=50.
        String hud = Play.after(out, "hud", 1);
        for (String s : List.of("Left Leg     100% Healthy", "Right Leg     33% Damaged", "Left Arm       0% DESTROYED",
                "Brain:   70%", "Blood:   55%", "Pain:    50%", "Mind:    30%"))
            assertTrue(hud.contains(s), s + " in\n" + hud);
        // The second hud shows the over-range adds clamped: brain 70-200 stops at 1, and blood and
        // pain stop at 100.
        hud = Play.after(out, "hud", 2);
        for (String s : List.of("Brain:   1%", "Blood:   100%", "Pain:    100%"))
            assertTrue(hud.contains(s), s + " in\n" + hud);
    }

    // J12: below operator level 2 the command is refused
    @Test
    void bonesCommandNeedsOperatorLevel2() throws Exception {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        BonesCommand.onRegisterCommands(new RegisterCommandsEvent(dispatcher));
        Level level = new Level(false, new Biome("plains", Set.of()));
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(level);
        server.players.add(player);
        // Brigadier rejects a command whose permission requirement fails as a syntax error.
        for (int op : new int[] {0, 1})
            assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("bones @s mind add 5", new CommandSourceStack(server, player, op)));
        // At level 2 the command succeeds, and execute returns 1 for the single target.
        assertEquals(1, dispatcher.execute("bones @s mind add 5", new CommandSourceStack(server, player, 2)));
    }
}
