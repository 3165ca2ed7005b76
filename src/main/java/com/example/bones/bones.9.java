package com.example.bones;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.annotation.Nonnull;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod("bones")
public class bones {

	// New Medical Items
	public static final RegistryObject<Item> SPLINT = bones.ITEMS.register("splint",
			() -> new MedicalItem(false, 4));
	public static final RegistryObject<Item> NEEDLE_THREAD = bones.ITEMS.register("needle_thread",
			() -> new Item(new Item.Properties().m_41487_(1)));
	private static final Random RNG = new Random();

	public static final Map<UUID, EnumMap<BodyPart, Integer>> HP_MAP = new HashMap<>();
	public static final Map<UUID, EnumMap<BodyPart, Boolean>> PROSTHETIC_MAP = new HashMap<>();
	public static final Map<UUID, EnumMap<BodyPart, Boolean>> PROSTHETIC_IRON = new HashMap<>();
	public static final Map<UUID, EnumMap<BodyPart, Integer>> LODGED_PROJECTILES = new HashMap<>();
	public static final Map<UUID, Float> CONSCIOUSNESS = new HashMap<>();
	public static final Map<UUID, Integer> BLEED_TICKS = new HashMap<>();
	public static final Map<UUID, Float> PAIN_LEVEL = new HashMap<>();
	public static final Map<UUID, Float> INFECTION_LEVEL = new HashMap<>();
	public static final Map<UUID, EnumMap<BodyPart, Boolean>> COMPOUND_MAP = new HashMap<>();
	public static final Map<UUID, EnumMap<BodyPart, Boolean>> NERVE_MAP = new HashMap<>();
	public static final Map<UUID, EnumMap<BodyPart, Boolean>> SPLINTED_MAP = new HashMap<>();
	private static final Map<UUID, Boolean> INTERNAL_BLEEDING = new HashMap<>();
	private static final Map<UUID, EnumMap<BodyPart, Boolean>> TOURNIQUET_APPLIED = new HashMap<>();
	private static final Map<UUID, EnumMap<BodyPart, Integer>> TOURNIQUET_TIME = new HashMap<>();

	// The part a body part is attached to
	private static BodyPart getParentPart(BodyPart p) {
		switch (p) {
			case CHEST:
				return BodyPart.HEAD;
			case TORSO:
			case SPINE:
			case LEFT_RIB:
			case RIGHT_RIB:
			case LEFT_ARM:
			case RIGHT_ARM:
				return BodyPart.CHEST;
			case LEFT_HAND:
				return BodyPart.LEFT_ARM;
			case RIGHT_HAND:
				return BodyPart.RIGHT_ARM;
			case LEFT_LEG:
			case RIGHT_LEG:
				return BodyPart.TORSO;
			case LEFT_FOOT:
				return BodyPart.LEFT_LEG;
			case RIGHT_FOOT:
				return BodyPart.RIGHT_LEG;
			default:
				return BodyPart.HEAD;
		}
	}

	// Splits armor damage between the main armor piece and the under-armor layer covering the hit part
	private static void _lambda$onHurt$23(BodyPart finalPart, AtomicBoolean hasUnderArmor, float rawDmg,
			ItemStack armorPiece, Player player, EquipmentSlot hitSlot, Map savedDmg, underarmor.UnderArmorData data) {
		int slotIndex;
		switch (finalPart) {
			case HEAD:
				slotIndex = 0;
				break;
			case CHEST:
			case SPINE:
			case LEFT_RIB:
			case RIGHT_RIB:
				slotIndex = 1;
				break;
			case TORSO:
			case LEFT_LEG:
			case RIGHT_LEG:
				slotIndex = 2;
				break;
			case LEFT_FOOT:
			case RIGHT_FOOT:
				slotIndex = 3;
				break;
			default:
				slotIndex = -1;
				break;
		}
		if (slotIndex == -1)
			return;

		ItemStack underStack = data.items.getStackInSlot(slotIndex);
		if (underStack.m_41619_())
			return;

		hasUnderArmor.set(true);
		if (underStack.m_41720_() instanceof ArmorItem) {
			int totalArmorDmg = (int) Math.max(rawDmg, 1f);
			boolean hasMainArmor = !armorPiece.m_41619_() && armorPiece.m_41720_() instanceof ArmorItem;
			// The under layer takes a fifth when covered, everything otherwise
			int underDmg = hasMainArmor ? Math.max(1, Math.round(totalArmorDmg * 0.2f)) : totalArmorDmg;
			if (hasMainArmor && armorPiece.m_41763_()) {
				int mainDmg = totalArmorDmg - underDmg;
				if (mainDmg > 0) {
					armorPiece.m_41622_(mainDmg, player, p -> p.m_21166_(hitSlot));
					savedDmg.put(hitSlot, armorPiece.m_41773_());
				}
			}
			if (underStack.m_41763_()) {
				ServerPlayer sp = player instanceof ServerPlayer ? (ServerPlayer) player : null;
				if (underStack.m_220157_(underDmg, player.m_9236_().f_46441_, sp)) {
					data.items.setStackInSlot(slotIndex, ItemStack.f_41583_);
					player.m_6330_(SoundEvents.f_12018_, SoundSource.PLAYERS, 0.8f,
							0.8f + player.m_9236_().f_46441_.m_188501_() * 0.4f);
				}
			}
		}
	}

	public static class SurgeryKitItem extends Item {
		public SurgeryKitItem() {
			super(new Properties().m_41487_(1).m_41503_(200));
		}

		@Override
		public int m_8105_(@Nonnull ItemStack t) {
			return 100;
		} // 5s use

		@Nonnull
		@Override
		public UseAnim m_6164_(@Nonnull ItemStack t) {
			return UseAnim.BOW;
		}

		@Nonnull
		@Override
		public InteractionResultHolder<ItemStack> m_7203_(@Nonnull Level world, @Nonnull Player player,
				@Nonnull InteractionHand hand) {
			player.m_6672_(hand);
			return InteractionResultHolder.m_19096_(player.m_21120_(hand));
		}

		@Nonnull
		@Override
		public ItemStack m_5922_(@Nonnull ItemStack stack, @Nonnull Level world,
				@Nonnull LivingEntity entity) {
			if (entity instanceof Player player && !world.m_5776_()) {
				UUID id = player.m_20148_();

				/* ---- SURGICAL FAILURE CHANCE ---- */
				boolean bothArmsBroken = bothArmsBroken(id);
				float painLevel = PAIN_LEVEL.getOrDefault(id, 0f);

				// If both arms are broken or pain is high, there's a risk of spasms
				if (bothArmsBroken || painLevel > 60) {
					float failRoll = RNG.nextFloat();
					// 50% chance to fail if incapacitated/panicked
					if (failRoll < 0.50f) {
						player.m_213846_(Component.m_237113_("§cYour hands are shaking! The surgery failed."));
						stack.m_41622_(15, player, p -> p.m_21190_(player.m_7655_()));
						return stack;
					}
				}
				/* ---- TREAT INFECTION ---- */
				boolean worked = false;

				// Find needle and thread in inventory to use during surgery
				boolean hasSutures = false;
				for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
					if (player.m_150109_().m_8020_(i).m_150930_(NEEDLE_THREAD.get())) {
						player.m_150109_().m_8020_(i).m_41774_(1);
						hasSutures = true;
						break;
					}
				}

				if (INFECTION_LEVEL.getOrDefault(id, 0f) > 0) {
					INFECTION_LEVEL.put(id, Math.max(0f, INFECTION_LEVEL.get(id) - 0.4f));
					worked = true;
				}

				if (BLEED_TICKS.getOrDefault(id, 0) > 0) {
					BLEED_TICKS.put(id, 0);
					worked = true;
				}
				if (INTERNAL_BLEEDING.getOrDefault(id, false)) {
					INTERNAL_BLEEDING.put(id, false);
					worked = true;
				}

				// Maps
				EnumMap<BodyPart, Integer> lodged = LODGED_PROJECTILES.getOrDefault(id, new EnumMap<>(BodyPart.class));
				EnumMap<BodyPart, Boolean> compounds = COMPOUND_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
				EnumMap<BodyPart, Boolean> nerves = NERVE_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
				EnumMap<BodyPart, Float> lbd = getLimbBleedDmg(id);
				EnumMap<BodyPart, Integer> lbt = getLimbBleedTicks(id);

				for (BodyPart p : BodyPart.values()) {
					// Fix Projectiles (Requires Fine Motor)
					if (lodged.getOrDefault(p, 0) > 0) {
						lodged.put(p, 0);
						worked = true;
					}

					// Fix Compounds (Requires Fine Motor)
					if (compounds.getOrDefault(p, false)) {
						compounds.put(p, false);
						worked = true;
					}

					// Fix Nerves (Requires Fine Motor)
					if (nerves.getOrDefault(p, false)) {
						nerves.put(p, false);
						worked = true;
					}

					// Fix Bleeding Wounds
					if (lbt.getOrDefault(p, 0) > 0) {
						float sev = lbd.getOrDefault(p, 0f);
						if (sev >= 0.07f) {
							if (hasSutures) {
								// Successful ligate
								lbd.put(p, 0f);
								lbt.put(p, 0);
								player.m_213846_(
										Component.m_237113_("§aYou successfully stitched the artery in your "
												+ partFullName(p)));
							} else {
								// Failed ligate, left in bloody clamp (reduced severity)
								lbd.put(p, 0.04f);
								player.m_213846_(
										Component.m_237113_(
												"§6No needle! You clamped the wound, but it's still seeping."));
							}
						} else {
							lbd.put(p, 0f);
							lbt.put(p, 0);
						}
						worked = true;
					}
				}

				// Post-Surgery Complications
				if (worked) {
					// Chance of infection when operating in the wet or in the wild
					if (player.m_20070_() || player.m_9236_().m_204166_(player.m_20183_()).m_203656_(BiomeTags.f_207605_)) {
						if (RNG.nextFloat() < 0.12f) { // 12% chance
							INFECTION_LEVEL.put(id, INFECTION_LEVEL.getOrDefault(id, 0f) + 0.06f);
							player.m_213846_(Component
									.m_237113_("§2The open wound was exposed to filth! Infection is setting in."));
						}
					}

					// Surgery is painful but necessary
					stack.m_41622_(1 + RNG.nextInt(5), player, p1 -> p1.m_21190_(player.m_7655_()));

					CONSCIOUSNESS.put(id, Math.max(0, CONSCIOUSNESS.getOrDefault(id, 100f) - 40));
					PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + 50f));

					player.m_213846_(Component.m_237113_("§aThe surgery was successful."));
				} else {
					player.m_213846_(Component.m_237113_("§7No surgical issues found."));
				}
			}
			return stack;
		}
	}

	public static class ProstheticItem extends Item {
		public ProstheticItem() {
			super(new Properties().m_41487_(1));
		}

		@Nonnull
		@Override
		public InteractionResultHolder<ItemStack> m_7203_(@Nonnull Level level, @Nonnull Player player,
				@Nonnull InteractionHand hand) {
			if (level.m_5776_())
				return InteractionResultHolder.m_19098_(player.m_21120_(hand));

			UUID id = player.m_20148_();
			if (!HP_MAP.containsKey(id))
				return InteractionResultHolder.m_19098_(player.m_21120_(hand));

			ItemStack stack = player.m_21120_(hand);
			BodyPart target = prostheticTargetPart(stack, id);
			if (target == null)
				return InteractionResultHolder.m_19098_(stack);

			EnumMap<BodyPart, Boolean> br = getBr(id);
			if (!br.getOrDefault(target, false)) {
				player.m_213846_(Component.m_237113_("§eThis limb is not broken."));
				return InteractionResultHolder.m_19098_(stack);
			}

			if (PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class))
					.getOrDefault(target, false)) {
				player.m_213846_(Component.m_237113_("§eAlready has a prosthetic."));
				return InteractionResultHolder.m_19098_(stack);
			}

			// ~5% failure chance
			if (RNG.nextFloat() < 0.05f) {
				player.m_213846_(Component.m_237113_("§4The procedure failed! You are bleeding."));
				startBleed(id, 0.05f, 200); // Slow bleed for 10s
				return InteractionResultHolder.m_19090_(stack);
			}

			PROSTHETIC_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(target, true);
			PROSTHETIC_IRON.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(target, isIronProsthetic(stack));
			int maxHp = Math.round(player.m_21233_());
			getHp(id).put(target, (int) (partMax(target, maxHp) * 1.2f));
			br.put(target, false);

			player.m_213846_(Component.m_237113_("§aProsthetic attached successfully."));
			stack.m_41774_(1);
			return InteractionResultHolder.m_19090_(stack);
		}
	}

	public static class MedicalItem extends Item {
		private final boolean isTourniquet;

		public MedicalItem(boolean isTourniquet, int stack) {
			super(new Properties().m_41487_(stack));
			this.isTourniquet = isTourniquet;
		}

		@Override
		public int m_8105_(@Nonnull ItemStack i) {
			return 45;
		} // 2.25s application

		@Nonnull
		@Override
		public UseAnim m_6164_(@Nonnull ItemStack i) {
			return UseAnim.BOW;
		}

		@Nonnull
		@Override
		public InteractionResultHolder<ItemStack> m_7203_(@Nonnull Level w, @Nonnull Player p,
				@Nonnull InteractionHand h) {
			p.m_6672_(h);
			return InteractionResultHolder.m_19096_(p.m_21120_(h));
		}

		@Nonnull
		@Override
		public ItemStack m_5922_(@Nonnull ItemStack stack, @Nonnull Level world,
				@Nonnull LivingEntity entity) {
			if (entity instanceof Player player && !world.m_5776_()) {
				UUID id = player.m_20148_();

				/* ---- TREATMENT FAILURE CHANCE ---- */
				boolean bothArmsBroken = bothArmsBroken(id);
				float painLevel = PAIN_LEVEL.getOrDefault(id, 0f);

				// Applying medical supplies while incapacitated or broken arms is risky
				if (bothArmsBroken || painLevel > 60) {
					float failRoll = RNG.nextFloat();
					// 50% chance to fail if the body is screaming or shaking
					if (failRoll < 0.50f) {
						player.m_213846_(Component.m_237113_("§cYou fumbled the medical supplies!"));
						stack.m_41774_(1); // Item is consumed/wasted but no progress made
						return stack;
					}
				}
				/* ---- END TREATMENT FAILURE ---- */
				BodyPart worst = getWorstBleedingLimb(id);
				boolean success = false;

				if (isTourniquet) {
					if (worst != null && (worst.name().contains("ARM") || worst.name().contains("LEG")
							|| worst.name().contains("FOOT") || worst.name().contains("HAND"))) {
						// Stop the bleeding at the cost of the limb
						getLimbBleedDmg(id).put(worst, 0f);
						getLimbBleedTicks(id).put(worst, 0);
						getBr(id).put(worst, true);
						TOURNIQUET_APPLIED.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(worst, true);
						TOURNIQUET_TIME.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(worst, 0);
						player.m_213846_(
								Component.m_237113_("§cTourniquet secured on " + partFullName(worst)
										+ ". The limb is now useless."));
						success = true;
					}
				} else if (stack.m_150930_(SPLINT.get())) {
					for (BodyPart p : BodyPart.values()) {
						if (getBr(id).getOrDefault(p, false)) {
							getBr(id).put(p, false);
							getHp(id).put(p, 1);
							SPLINTED_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(p, true);
							player.m_213846_(Component.m_237113_("§aYou secured the fracture in your " + partFullName(p)));
							success = true;
							break;
						}
					}
				} else if (worst != null) {
					float severity = getLimbBleedDmg(id).getOrDefault(worst, 0f);

					// If severity is >= 0.07, it's a "Gusher"
					if (severity >= 0.07f) {
						player.m_213846_(Component.m_237113_(
								"§4Blood geysers through the bandage! You need a surgery kit or a tourniquet immediately!"));
						return stack; // Item returned to hand (no shrink)
					}

					// modest bleeds
					if (severity >= 0.05f) {
						float successChance = 0.35f;

						// Check if player is currently moving/running
						boolean isMoving = player.m_20184_().m_165925_() > 0.001;
						if (isMoving)
							successChance -= 0.20f;

						if (RNG.nextFloat() < successChance) {
							getLimbBleedDmg(id).put(worst, 0.04f);
							int remaining = getLimbBleedTicks(id).getOrDefault(worst, 0);
							getLimbBleedTicks(id).put(worst, remaining / 2);
							player.m_213846_(
									Component.m_237113_("§6You managed to bind the " + partFullName(worst)
											+ " enough to slow it to a trickle."));
							success = true;
						} else {
							// Minor slow, even on failure
							int remaining = getLimbBleedTicks(id).getOrDefault(worst, 0);
							getLimbBleedTicks(id).put(worst, Math.max(0, remaining - 300)); // Saves 15s
							player.m_213846_(
									Component
											.m_237113_("§cThe bandage is soaking through... you can't get enough pressure to stop this!"));
							success = true;
						}
					} else {
						// Runny basic bleeds
						float successChance = 0.80f;
						if (RNG.nextFloat() < successChance) {
							getLimbBleedDmg(id).put(worst, 0f);
							getLimbBleedTicks(id).put(worst, 0);
							player.m_213846_(Component.m_237113_("§aBandaged " + partFullName(worst)));
							success = true;
						} else {
							player.m_213846_(
									Component.m_237113_("§7The bandage slipped and didn't cover the wound."));
							success = true; // Still counts as a use
						}
					}

					// Bandaging while wet risks infection
					if (success && player.m_20070_() && RNG.nextFloat() < 0.15f) {
						float currentInf = INFECTION_LEVEL.getOrDefault(id, 0f);
						INFECTION_LEVEL.put(id, currentInf + 0.08f);
						player.m_213846_(Component
								.m_237113_("§2Dirty water is soaking into the gauze... The wound is contaminated."));
					}
				}

				// Only shrink if successful and not in creative
				if (success && !player.m_150110_().f_35937_) {
					stack.m_41774_(1);
				} else if (!success) {
					player.m_213846_(Component.m_237113_("§7No bleeding limbs found."));
				}
				return stack;
			}
			return stack;
		}
	}
}
