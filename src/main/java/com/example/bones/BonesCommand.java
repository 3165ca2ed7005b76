/*
 * Registers the operator command /bones <targets> <stat> add <value>, which adds the value to a
 * stat for each targeted player. The stat is a free word argument: the suggestions are only hints,
 * and applyUpdate maps the word either to one of the player-keyed maps on bones, with its own
 * clamp and default, or to a BodyPart entry in HP_MAP. A word that matches no case changes
 * nothing, but the command still reports success.
 */
package com.example.bones;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bones")
public class BonesCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // /bones <targets> <stat> add <value>
        dispatcher.register(Commands.m_82127_("bones")
                .requires(source -> source.m_6761_(2)) // Op Level 2 required
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("stat", StringArgumentType.word())
                                .suggests((context, builder) -> {
                                    // The order of suggestions has no effect; they must match the
                                    // case labels in applyUpdate to be useful.
                                    builder.suggest("brain");
                                    builder.suggest("blood");
                                    builder.suggest("mind");
                                    builder.suggest("pain");
                                    builder.suggest("infection");
                                    // Add body parts
                                    builder.suggest("head"); builder.suggest("chest");
                                    builder.suggest("torso"); builder.suggest("spine");
                                    builder.suggest("larm"); builder.suggest("rarm");
                                    builder.suggest("lhand"); builder.suggest("rhand");
                                    builder.suggest("lleg"); builder.suggest("rleg");
                                    builder.suggest("lfoot"); builder.suggest("rfoot");
                                    builder.suggest("lrib"); builder.suggest("rrib");
                                    return builder.buildFuture();
                                })
                                .then(Commands.m_82127_("add")
                                        .then(Commands.m_82129_("value", FloatArgumentType.floatArg())
                                                .executes(context -> {
                                                    // Resolving targets through the entity selector
                                                    // means one run can update many players.
                                                    Collection<ServerPlayer> players = EntityArgument.m_91477_(context, "targets");
                                                    String stat = StringArgumentType.getString(context, "stat");
                                                    float value = FloatArgumentType.getFloat(context, "value");

                                                    for (ServerPlayer player : players) {
                                                        applyUpdate(player, stat, value);
                                                    }

                                                    // The message counts every target, including players
                                                    // where nothing changed because the stat was unknown
                                                    // or the player had no HP_MAP entry.
                                                    context.getSource().m_288197_(() -> Component.m_237113_("§aUpdated " + stat + " by " + value + " for " + players.size() + " players."), true);
                                                    // Returns 1 whatever the number of players updated.
                                                    return 1;
                                                })
                                        )
                                )
                        )
                )
        );
    }

    private static void applyUpdate(ServerPlayer player, String stat, float val) {
        UUID id = player.m_20148_();
        // The word is lowercased, so "Brain" and "BRAIN" reach the same case.
        switch (stat.toLowerCase()) {
            // A missing entry counts as 100, and the result is clamped to 1..100. Example: an
            // absent entry plus -150 gives -50, which is stored as 1.
            case "brain" -> bones.BRAIN_HEALTH.put(id, Math.max(1.0f, Math.min(100.0f, bones.BRAIN_HEALTH.getOrDefault(id, 100.0f) + val)));
            // Blood and mind use the range 0..100 with a default of 100; pain uses 0..100 with a
            // default of 0.
            case "blood" -> bones.BLOOD_LEVEL.put(id, Math.max(0.0f, Math.min(100.0f, bones.BLOOD_LEVEL.getOrDefault(id, 100.0f) + val)));
            case "mind" -> bones.CONSCIOUSNESS.put(id, Math.max(0.0f, Math.min(100.0f, bones.CONSCIOUSNESS.getOrDefault(id, 100.0f) + val)));
            case "pain" -> bones.PAIN_LEVEL.put(id, Math.max(0.0f, Math.min(100.0f, bones.PAIN_LEVEL.getOrDefault(id, 0.0f) + val)));
            // The value is divided by 100 with only a floor of 0, so adding 50 raises infection by
            // 0.5.
            case "infection" -> bones.INFECTION_LEVEL.put(id, Math.max(0.0f, bones.INFECTION_LEVEL.getOrDefault(id, 0.0f) + (val / 100.0f)));

            // Body parts
            case "head" -> updatePart(id, BodyPart.HEAD, (int)val);
            case "chest" -> updatePart(id, BodyPart.CHEST, (int)val);
            case "torso" -> updatePart(id, BodyPart.TORSO, (int)val);
            case "spine" -> updatePart(id, BodyPart.SPINE, (int)val);
            case "larm" -> updatePart(id, BodyPart.LEFT_ARM, (int)val);
            case "rarm" -> updatePart(id, BodyPart.RIGHT_ARM, (int)val);
            case "lhand" -> updatePart(id, BodyPart.LEFT_HAND, (int)val);
            case "rhand" -> updatePart(id, BodyPart.RIGHT_HAND, (int)val);
            case "lleg" -> updatePart(id, BodyPart.LEFT_LEG, (int)val);
            case "rleg" -> updatePart(id, BodyPart.RIGHT_LEG, (int)val);
            case "lfoot" -> updatePart(id, BodyPart.LEFT_FOOT, (int)val);
            case "rfoot" -> updatePart(id, BodyPart.RIGHT_FOOT, (int)val);
            case "lrib" -> updatePart(id, BodyPart.LEFT_RIB, (int)val);
            case "rrib" -> updatePart(id, BodyPart.RIGHT_RIB, (int)val);
        }
    }

    /**
     * Only players who already have an HP_MAP entry are changed. A missing part counts as 1, and
     * the result has a floor of 0 but no cap. Example: an absent part plus -3 gives max(0, -2) =
     * 0.
     */
    private static void updatePart(UUID id, BodyPart part, int val) {
        if (bones.HP_MAP.containsKey(id)) {
            int current = bones.HP_MAP.get(id).getOrDefault(part, 1);
            bones.HP_MAP.get(id).put(part, Math.max(0, current + val));
        }
    }
}
