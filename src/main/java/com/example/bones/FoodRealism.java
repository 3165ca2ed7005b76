/*
 * Applies random effects and a chat message when a player finishes eating, choosing by the eaten
 * item's registry id. The id is checked in order against rotten, cooked, poultry-or-fish and
 * red-meat patterns, and the first match decides the case. Rotten food rolls one of four outcomes
 * in handleRotten; raw meat rolls against two cumulative thresholds in handleRisk; anything else
 * has no effect.
 */
package com.example.bones;

import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class FoodRealism {
    private static final Random RNG = new Random();

    public static void onFinishEating(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Runs only on the server side, so each meal is rolled once.
        if (player.m_9236_().m_5776_()) return;

        ItemStack stack = event.getItem();
        Item item = stack.m_41720_();
        // The id has the form namespace:path and the patterns match the whole string, so a
        // namespace can also trigger a match.
        String id = ForgeRegistries.ITEMS.getKey(item).toString().toLowerCase();

        // 1. ROTTEN FOOD
        if (id.matches(".*rotten.*")) {
            handleRotten(player);
            return;
        }

        // 2. COOKED FOOD (Safe)
        boolean isCooked = id.matches(".*(cooked|baked|smoked|fried|grilled|roasted|boiled|stew|soup).*");
        // The cooked check comes before the raw ones, so cooked_chicken has no effect.
        if (isCooked) return;

        // 3. RAW MEAT Logic
        if (id.matches(".*(chicken|salmon|cod|fish|poultry|bird|duck).*")) {
            // Fish and Poultry are high risk
            handleRisk(player, 0.12f, 0.04f); // 12% total risk, 4% of it Poison
        } else if (id.matches(".*(beef|pork|mutton|rabbit|meat|steak|venison|flesh).*")) {
            // Red meat is moderate risk
            handleRisk(player, 0.06f, 0.02f); // 6% total risk, 2% of it Poison
        }
    }

    private static void handleRotten(Player player) {
        // The thresholds are cumulative: below 0.15 nothing happens, 0.15 to 0.55 gives cramps,
        // 0.55 to 0.80 gives nausea, and the rest gives both effects.
        float roll = RNG.nextFloat();

        if (roll < 0.15f) {
            // 15% Chance: "Resilient Stomach"
            // No effect, just a close call.
        }
        else if (roll < 0.55f) {
            // 40% Chance: Stomach Cramps
            player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, (20 + RNG.nextInt(40)) * 20, 0));
            player.m_213846_(Component.m_237113_("§6The rotten food causes painful stomach cramps."));
        }
        else if (roll < 0.80f) {
            // 25% Chance: Acute Nausea/Food Poisoning
            player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, (10 + RNG.nextInt(20)) * 20, 0));
            player.m_213846_(Component.m_237113_("§cToxicosis! That was completely rancid."));
        }
        else {
            // 20% Chance: Severe Dysentery
            player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 20 * 60, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 20 * 30, 0));
            player.m_213846_(Component.m_237113_("§4Severe Dysentery!"));
        }
    }

    private static void handleRisk(Player player, float hungerChance, float poisonChance) {
        float roll = RNG.nextFloat();

        // Poison is checked first against the lower threshold. With 0.12 and 0.04, rolls below
        // 0.04 poison, rolls from 0.04 to 0.12 give the hunger effect (8%), and the rest do
        // nothing.
        if (roll < poisonChance) {
            // Poisoning Risk (Food Poisoning)
            player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, (15 + RNG.nextInt(15)) * 20, 0));
            player.m_213846_(Component.m_237113_("§cThe raw meat was contaminated with bacteria."));
        } else if (roll < hungerChance) {
            // Stomach Discomfort (Hunger)
            player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, (30 + RNG.nextInt(30)) * 20, 0));
            player.m_213846_(Component.m_237113_("§6Eating raw meat has upset your stomach."));
        }
    }
}
