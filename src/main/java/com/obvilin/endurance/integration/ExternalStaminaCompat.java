/*
 * Keeps a player's Endurance stamina and the stamina pools of Paraglider, ParCool and Epic Fight
 * in step, reaching each mod only through reflection that bootstrap resolves once. Each server
 * tick, tick reads every external pool and, by config, does one of three things: refills the pool
 * while charging its drop to Endurance, charges the drop without touching the pool, or writes
 * Endurance's fill ratio into it. Epic Fight and ParCool events are also intercepted so costs are
 * charged, or actions cancelled, at the moment they happen. A short "core paid" window, plus a
 * queue of delayed vanilla attack charges with payment credits, keeps one attack from being
 * charged twice. resetPlayer drops all per-player state.
 */
package com.obvilin.endurance.integration;

import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.control.MovementExertionPolicy;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.IEnduranceData;
import com.mojang.logging.LogUtils;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Bridge between Endurance and the stamina systems of Paraglider, ParCool and Epic Fight.
 */
public final class ExternalStaminaCompat {
    /**
     * Cost source handed to ParCoolStartCost.resolve. Jump and dodge costs are the configured base
     * cost scaled by the active equipment resolver's multiplier for that player; for example, a
     * DODGE_COST of 10 with a multiplier of 1.5 gives 15.
     */
    private static final ParCoolStartCost.Source<Player> PARCOOL_START_COSTS = new ParCoolStartCost.Source<>() {
        @Override public double jump(Player player) {
            return EnduranceServerConfig.JUMP_COST.get() * EquipmentCostResolvers.active().jumpCostMultiplier(player);
        }

        @Override public double dodge(Player player) {
            return EnduranceServerConfig.DODGE_COST.get() * EquipmentCostResolvers.active().dodgeCostMultiplier(player);
        }

        // The step multiplier is the raw configured value, with no per-player equipment scaling.
        @Override public double stepMultiplier() {
            return EnduranceServerConfig.DODGE_STEP_MULTIPLIER.get();
        }
    };
    /**
     * Identifier passed with every Epic Fight listener registration made by
     * ensureEpicFightListeners.
     */
    private static final UUID EPICFIGHT_LISTENER_ID =
            UUID.fromString("ff8f70c7-318f-4dc2-a4e1-76ad489d5b61");
    private static final Logger LOGGER = LogUtils.getLogger();

    private record ExternalStaminaSample(double current, double maximum) { }

    /**
     * Last valid external reading per player, one map per mod. importExternalCost compares a new
     * reading against it to measure a drop. Entries are removed whenever a reading is missing,
     * invalid or fails, so the next valid reading starts with no prior value.
     */
    private static final Map<UUID, ExternalStaminaObservation> LAST_PARAGLIDER =
            new ConcurrentHashMap<>();
    private static final Map<UUID, ExternalStaminaObservation> LAST_PARCOOL =
            new ConcurrentHashMap<>();
    private static final Map<UUID, ExternalStaminaObservation> LAST_EPICFIGHT =
            new ConcurrentHashMap<>();
    /**
     * Time value until which ParCool actions are refused for a player. suppressParCoolFor sets it,
     * and isParCoolSuppressed removes it once the time has passed.
     */
    private static final Map<UUID, Long> PARCOOL_SUPPRESSED_UNTIL = new ConcurrentHashMap<>();
    /**
     * Time of the last charged Epic Fight basic attack. A further basic-attack event for the same
     * player within one tick of it is ignored.
     */
    private static final Map<UUID, Long> LAST_EPICFIGHT_BASIC_ATTACK = new ConcurrentHashMap<>();
    /**
     * End of the window, payment time plus 2, during which an Endurance charge for an Epic Fight
     * action counts as covering any other Epic Fight charge that arrives for the same action.
     */
    private static final Map<UUID, Long> CORE_PAID_EPICFIGHT_UNTIL = new ConcurrentHashMap<>();
    /**
     * End of the window, attack time plus 40, during which shouldSuppressVanillaAttackCost reports
     * true when Endurance does not own Epic Fight stamina.
     */
    private static final Map<UUID, Long> SUPPRESS_VANILLA_ATTACK_UNTIL = new ConcurrentHashMap<>();
    /**
     * Vanilla attack charges waiting to be paid. Each is appended with the current time plus 2, so
     * every deque stays ordered by due time and flushVanillaAttackFallbacks can stop at the first
     * entry that is not yet due.
     */
    private static final Map<UUID, Deque<PendingVanillaAttack>> PENDING_VANILLA_ATTACKS = new ConcurrentHashMap<>();
    /**
     * Number of Endurance payments for Epic Fight actions made while a fallback was queued. Each
     * credit cancels one queued fallback when it comes due.
     */
    private static final Map<UUID, Integer> EPICFIGHT_PAYMENT_CREDITS = new ConcurrentHashMap<>();
    /**
     * Epic Fight listener objects that have already received handlers. Weak keys let an entry
     * disappear once its listener is garbage-collected, and the synchronized wrapper makes
     * putIfAbsent atomic across threads.
     */
    private static final Map<Object, Boolean> REGISTERED_EPICFIGHT_LISTENERS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Skill ids always treated as dodges. isEpicFightDodgeSkill also matches keywords in the id's
     * path, so this set mainly covers ids such as wom:bull_charge or wom:time_travel whose path
     * holds none of those keywords.
     */
    private static final Set<String> KNOWN_EPICFIGHT_DODGE_SKILLS = Set.of(
            "epicfight:roll", "epicfight:step",
            "epicfightx:roll", "epicfightx:step",
            "efn:efn_dodge", "efn:efn_step",
            "efn:murasama_dodge", "efn:yamato_step",
            "cdmoveset:bstep", "cdmoveset:yamato_step", "cdmoveset:ex_yamato_step",
            "wom:ender_step", "wom:shadow_step", "wom:precise_roll",
            "wom:ender_obscuris", "wom:dodge_master", "wom:punishment_kick",
            "wom:time_travel", "wom:ravager_force", "wom:ravanger_force",
            "wom:bull_charge");

    /**
     * Reflected Paraglider accessors. All four are set together or cleared together; a null
     * paragliderGet turns the Paraglider mirror off.
     */
    private static Method paragliderGet;
    private static Method paragliderCurrent;
    private static Method paragliderMax;
    private static Method paragliderSet;

    /**
     * Reflected ParCool accessors, set and cleared as a group; a null parcoolGet turns the ParCool
     * mirror off.
     */
    private static Method parcoolGet;
    private static Method parcoolCurrent;
    private static Method parcoolMax;
    private static Method parcoolSet;
    /**
     * Handle for the ParCool Action's isDoing, filled lazily under double-checked locking;
     * volatile makes the published handle visible to every thread.
     */
    private static volatile MethodHandle parcoolActionIsDoing;
    /**
     * Set once bootstrap has registered the ParCool action events. While set and Endurance owns
     * the pool, the tick path stops importing ParCool drops, because the event handlers charge
     * them.
     */
    private static boolean parcoolDirectActionBridge;

    /**
     * Epic Fight reflection state. clearEpicFight nulls all of it, and a null capability or patch
     * class disables both mirroring and event-driven charging.
     */
    private static Capability<Object> epicFightCapability;
    private static Class<?> epicFightPlayerPatch;
    private static Method epicFightCurrent;
    private static Method epicFightMax;
    private static Method epicFightSet;
    private static Method epicFightGetEventListener;
    private static Method epicFightAddEventListener;
    private static Method epicFightSkillConsumeSetAmount;
    private static Method epicFightStaminaConsumeSetAmount;
    /**
     * False after initialisation, and true once a stamina-consume listener has been registered.
     * While true, the owning tick path no longer imports Epic Fight drops, because
     * onEpicFightStaminaConsume charges them.
     */
    private static boolean epicFightDirectStaminaBridge;
    /**
     * Used by isEpicFightGuardSkill to recognise guard skills, either by type or by matching the
     * skill held in the guard slot.
     */
    private static Class<?> epicFightGuardSkill;
    private static Object epicFightGuardSlot;
    private static Method epicFightGetGuardContainer;
    private static Method epicFightContainerGetSkill;
    /**
     * The Parry and Riposte ownsEpicFightGuardCost method, or null when that mod is absent or the
     * lookup failed.
     */
    private static Method parryOwnsEpicFightGuardCost;

    /**
     * Epic Fight event type constants passed to addEventListener; a null constant skips that
     * registration.
     */
    private static Object epicFightSkillConsumeEventType;
    private static Object epicFightBasicAttackEventType;
    private static Object epicFightStaminaConsumeEventType;
    private static Object epicFightActionEventType;

    private ExternalStaminaCompat() {
    }

    /** Initializes the reflection bridges and event listeners for the installed optional mods. */
    public static void bootstrap() {
        // The parry bridge is resolved after initEpicFight, because a failing initEpicFight calls
        // clearEpicFight, which nulls parryOwnsEpicFightGuardCost.
        if (ModList.get().isLoaded("paraglider")) {
            initParaglider();
        }
        if (ModList.get().isLoaded("parcool")) {
            initParCool();
            registerParCoolActionEvents(MinecraftForge.EVENT_BUS);
            // Set after registration is attempted, whichever individual ParCool event classes were
            // actually found.
            parcoolDirectActionBridge = true;
        }
        if (ModList.get().isLoaded("epicfight")) {
            initEpicFight();
            initParryGuardCostBridge();
        }
    }

    /**
     * Called for each server player. The global switch disables all three mirrors, and each mirror
     * then checks its own mod switch and reflection state.
     */
    public static void tick(ServerPlayer player, IEnduranceData data) {
        if (!EnduranceServerConfig.EXTERNAL_COMPAT_ENABLED.get()) {
            return;
        }
        mirrorParaglider(player, data);
        mirrorParCool(player, data);
        mirrorEpicFight(player, data);
    }

    /**
     * A null player is ignored; otherwise the call is delegated by id.
     */
    public static void resetPlayer(Player player) {
        if (player != null) {
            resetPlayer(player.m_20148_());
        }
    }

    /**
     * Drops every per-player entry, so a returning player starts with no prior sample, open
     * window, queued fallback or banked credit.
     */
    public static void resetPlayer(UUID playerId) {
        if (playerId == null) {
            return;
        }
        LAST_PARAGLIDER.remove(playerId);
        LAST_PARCOOL.remove(playerId);
        LAST_EPICFIGHT.remove(playerId);
        PARCOOL_SUPPRESSED_UNTIL.remove(playerId);
        LAST_EPICFIGHT_BASIC_ATTACK.remove(playerId);
        CORE_PAID_EPICFIGHT_UNTIL.remove(playerId);
        SUPPRESS_VANILLA_ATTACK_UNTIL.remove(playerId);
        PENDING_VANILLA_ATTACKS.remove(playerId);
        EPICFIGHT_PAYMENT_CREDITS.remove(playerId);
    }

    /**
     * A missing class or method clears all four Paraglider handles, which leaves mirrorParaglider
     * inactive.
     */
    private static void initParaglider() {
        try {
            Class<?> stamina = Class.forName("tictim.paraglider.api.stamina.Stamina");
            paragliderGet = stamina.getMethod("get", Player.class);
            paragliderCurrent = stamina.getMethod("stamina");
            paragliderMax = stamina.getMethod("maxStamina");
            paragliderSet = stamina.getMethod("setStamina", int.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            clearParaglider();
            LOGGER.warn("Could not initialize Paraglider stamina compatibility", e);
        }
    }

    /**
     * A missing class or method clears all four ParCool handles, which leaves mirrorParCool
     * inactive.
     */
    private static void initParCool() {
        try {
            Class<?> stamina = Class.forName("com.alrex.parcool.common.capability.IStamina");
            parcoolGet = stamina.getMethod("get", Player.class);
            parcoolCurrent = stamina.getMethod("get");
            parcoolMax = stamina.getMethod("getActualMaxStamina");
            parcoolSet = stamina.getMethod("set", int.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            clearParCool();
            LOGGER.warn("Could not initialize ParCool stamina compatibility", e);
        }
    }

    /**
     * Resolves the capability token, the patch class, the guard-slot lookup, the stamina accessors
     * and the listener API. Any failure falls into the catch, which clears every Epic Fight field,
     * so no part of the bridge runs half-initialised.
     */
    @SuppressWarnings("unchecked")
    private static void initEpicFight() {
        try {
            Class<?> capabilities = Class.forName(
                    "yesman.epicfight.world.capabilities.EpicFightCapabilities");
            Object capability = capabilities.getField("CAPABILITY_ENTITY").get(null);
            // The field must hold a Capability; any other value abandons the whole bridge through
            // the catch.
            if (!(capability instanceof Capability<?> token)) {
                throw new ReflectiveOperationException(
                        "Epic Fight CAPABILITY_ENTITY has an unexpected type");
            }
            epicFightCapability = (Capability<Object>) token;

            epicFightPlayerPatch = Class.forName(
                    "yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch");
            epicFightGuardSkill = Class.forName("yesman.epicfight.skill.guard.GuardSkill");
            Class<?> skillSlot = Class.forName("yesman.epicfight.skill.SkillSlot");
            Class<?> skillSlots = Class.forName("yesman.epicfight.skill.SkillSlots");
            Class<?> skillContainer = Class.forName("yesman.epicfight.skill.SkillContainer");
            epicFightGuardSlot = skillSlots.getField("GUARD").get(null);
            epicFightGetGuardContainer = epicFightPlayerPatch.getMethod("getSkill", skillSlot);
            epicFightContainerGetSkill = skillContainer.getMethod("getSkill");
            // getDeclaredMethod finds only methods declared directly on PlayerPatch, not inherited
            // ones.
            epicFightCurrent = epicFightPlayerPatch.getDeclaredMethod("getStamina");
            epicFightMax = epicFightPlayerPatch.getDeclaredMethod("getMaxStamina");
            epicFightSet = epicFightPlayerPatch.getDeclaredMethod("setStamina", float.class);
            epicFightGetEventListener = epicFightPlayerPatch.getDeclaredMethod("getEventListener");

            Class<?> playerEventListener = Class.forName(
                    "yesman.epicfight.world.entity.eventlistener.PlayerEventListener");
            Class<?> eventType = Class.forName(
                    "yesman.epicfight.world.entity.eventlistener.PlayerEventListener$EventType");
            epicFightAddEventListener = playerEventListener.getMethod("addEventListener",
                    eventType, UUID.class, Consumer.class, int.class);
            epicFightSkillConsumeEventType = eventType.getField("SKILL_CONSUME_EVENT").get(null);
            epicFightBasicAttackEventType = eventType.getField("BASIC_ATTACK_EVENT").get(null);
            epicFightStaminaConsumeEventType = eventType.getField("STAMINA_CONSUME_EVENT").get(null);
            epicFightActionEventType = eventType.getField("ACTION_EVENT_SERVER").get(null);

            Class<?> skillConsumeEvent = Class.forName(
                    "yesman.epicfight.world.entity.eventlistener.SkillConsumeEvent");
            epicFightSkillConsumeSetAmount =
                    skillConsumeEvent.getMethod("setAmount", float.class);
            Class<?> staminaConsumeEvent = Class.forName(
                    "yesman.epicfight.world.entity.eventlistener.StaminaConsumeEvent");
            epicFightStaminaConsumeSetAmount =
                    staminaConsumeEvent.getMethod("setAmount", float.class);
            // Stays false until ensureEpicFightListeners actually registers a stamina-consume
            // handler.
            epicFightDirectStaminaBridge = false;
        } catch (ReflectiveOperationException | LinkageError e) {
            clearEpicFight();
            LOGGER.warn("Could not initialize Epic Fight stamina compatibility", e);
        }
    }

    private static void initParryGuardCostBridge() {
        // Reset first, so an absent mod or a failed lookup leaves null, which
        // delegateEpicFightGuardCost treats as Endurance keeping guard costs.
        parryOwnsEpicFightGuardCost = null;
        if (!ModList.get().isLoaded("parry_and_riposte")) {
            return;
        }
        try {
            Class<?> api = Class.forName("com.obvilin.parry.api.ParryApi");
            parryOwnsEpicFightGuardCost = api.getMethod("ownsEpicFightGuardCost");
        } catch (ReflectiveOperationException | LinkageError e) {
            LOGGER.warn("Could not initialize Parry and Riposte guard-cost bridge; "
                    + "Endurance will retain guard-cost ownership", e);
        }
    }

    /**
     * Has three modes, checked in order: owning (charge the drop, then refill), import-only
     * (charge the drop, leave the pool), and mirror (write Endurance's ratio). Paraglider's get is
     * invoked as a static method on the player.
     */
    private static void mirrorParaglider(ServerPlayer player, IEnduranceData data) {
        if (!EnduranceServerConfig.PARAGLIDER_COMPAT_ENABLED.get() || paragliderGet == null) {
            return;
        }
        try {
            Object stamina = paragliderGet.invoke(null, player);
            if (stamina == null) {
                LAST_PARAGLIDER.remove(player.m_20148_());
                return;
            }
            double external = number(paragliderCurrent.invoke(stamina));
            double externalMaximum = number(paragliderMax.invoke(stamina));
            if (!validExternalSample(external, externalMaximum)) {
                LAST_PARAGLIDER.remove(player.m_20148_());
                return;
            }
            // In owning mode, the drop since the last sample is charged to Endurance and the pool
            // is refilled to its maximum. The refilled value is then re-read and remembered, so
            // next tick's drop is measured from full.
            if (enduranceOwnsExternalStamina()) {
                importExternalCost(player, data, LAST_PARAGLIDER, external, externalMaximum,
                        EnduranceServerConfig.PARAGLIDER_IMPORTED_COST_MULTIPLIER.get());
                // setStamina takes an int, so the maximum is rounded; for example, 19.6 becomes
                // 20.
                int full = (int) Math.round(externalMaximum);
                paragliderSet.invoke(stamina, full);
                observeExternalSample(LAST_PARAGLIDER, player, stamina,
                        paragliderCurrent, paragliderMax);
                return;
            }
            // In import-only mode, the drop is charged and the raw reading is kept as the baseline
            // for the next tick.
            if (!EnduranceServerConfig.MIRROR_PARAGLIDER_STAMINA.get()) {
                importExternalCost(player, data, LAST_PARAGLIDER, external, externalMaximum,
                        EnduranceServerConfig.PARAGLIDER_IMPORTED_COST_MULTIPLIER.get());
                rememberExternalSample(LAST_PARAGLIDER, player, external, externalMaximum);
                return;
            }
            // In mirror mode, drops are not imported, because Endurance's ratio overwrites the
            // pool each tick. For example, 30 of 100 Endurance stamina with a Paraglider maximum
            // of 20 writes round(0.3 × 20) = 6.
            int mirrored = (int) Math.round(ratio(data) * externalMaximum);
            paragliderSet.invoke(stamina, mirrored);
            observeExternalSample(LAST_PARAGLIDER, player, stamina,
                    paragliderCurrent, paragliderMax);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            LAST_PARAGLIDER.remove(player.m_20148_());
            LOGGER.debug("Paraglider stamina synchronization failed", e);
        }
    }

    /**
     * Follows the same three modes as mirrorParaglider, except that ParCool drops are not imported
     * when the action event bridge already charges them.
     */
    private static void mirrorParCool(ServerPlayer player, IEnduranceData data) {
        if (!EnduranceServerConfig.PARCOOL_COMPAT_ENABLED.get() || parcoolGet == null) {
            return;
        }
        try {
            Object stamina = parcoolGet.invoke(null, player);
            if (stamina == null) {
                LAST_PARCOOL.remove(player.m_20148_());
                return;
            }
            double external = number(parcoolCurrent.invoke(stamina));
            double externalMaximum = number(parcoolMax.invoke(stamina));
            if (!validExternalSample(external, externalMaximum)) {
                LAST_PARCOOL.remove(player.m_20148_());
                return;
            }
            if (enduranceOwnsExternalStamina()) {
                // With the action events registered, ParCool costs are charged by the event
                // handlers, so measuring the pool drop as well would charge twice.
                if (!parcoolDirectActionBridge) {
                    importExternalCost(player, data, LAST_PARCOOL, external, externalMaximum,
                            EnduranceServerConfig.PARCOOL_IMPORTED_COST_MULTIPLIER.get());
                }
                int full = (int) Math.round(externalMaximum);
                parcoolSet.invoke(stamina, full);
                observeExternalSample(LAST_PARCOOL, player, stamina,
                        parcoolCurrent, parcoolMax);
                return;
            }
            if ((parcoolDirectActionBridge && parCoolBridgeEnabled())
                    || EnduranceServerConfig.MIRROR_PARCOOL_STAMINA.get()) {
                // The direct action bridge, when its handlers charge, or the mirror below already
                // accounts for ParCool costs.
            } else {
                importExternalCost(player, data, LAST_PARCOOL, external,
                        externalMaximum,
                        EnduranceServerConfig.PARCOOL_IMPORTED_COST_MULTIPLIER.get());
            }
            // Without mirroring, the raw reading becomes the baseline for the next import.
            if (!EnduranceServerConfig.MIRROR_PARCOOL_STAMINA.get()) {
                rememberExternalSample(LAST_PARCOOL, player, external, externalMaximum);
                return;
            }
            // Writes Endurance's fill ratio into ParCool's int pool, rounded the same way as
            // Paraglider.
            int mirrored = (int) Math.round(ratio(data) * externalMaximum);
            parcoolSet.invoke(stamina, mirrored);
            observeExternalSample(LAST_PARCOOL, player, stamina,
                    parcoolCurrent, parcoolMax);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            LAST_PARCOOL.remove(player.m_20148_());
            LOGGER.debug("ParCool stamina synchronization failed", e);
        }
    }

    /**
     * Follows the same three modes, reading stamina from the player's Epic Fight PlayerPatch
     * through the capability.
     */
    private static void mirrorEpicFight(ServerPlayer player, IEnduranceData data) {
        if (!EnduranceServerConfig.EPICFIGHT_COMPAT_ENABLED.get()
                || epicFightCapability == null || epicFightPlayerPatch == null) {
            return;
        }
        try {
            Object patch = player.getCapability(epicFightCapability).orElse(null);
            // A player without a PlayerPatch loses its sample, so a later patch starts with no
            // baseline.
            if (patch == null || !epicFightPlayerPatch.isInstance(patch)) {
                LAST_EPICFIGHT.remove(player.m_20148_());
                return;
            }
            // Handlers are attached lazily from the tick. After the first call, the weak registry
            // makes repeated calls return early.
            ensureEpicFightListeners(patch);
            double external = number(epicFightCurrent.invoke(patch));
            double externalMaximum = number(epicFightMax.invoke(patch));
            if (!validExternalSample(external, externalMaximum)) {
                LAST_EPICFIGHT.remove(player.m_20148_());
                return;
            }
            if (enduranceOwnsExternalStamina()) {
                // Tick-based import runs only while no stamina-consume handler exists and no
                // event-path payment is inside its window; otherwise the same cost would be taken
                // twice.
                if (!epicFightDirectStaminaBridge && !coreAlreadyPaid(player,
                        player.m_9236_().m_46467_())) {
                    importExternalCost(player, data, LAST_EPICFIGHT, external,
                            externalMaximum,
                            EnduranceServerConfig.EPICFIGHT_IMPORTED_COST_MULTIPLIER.get());
                }
                // Epic Fight takes a float, so the maximum is written without rounding.
                epicFightSet.invoke(patch, (float) externalMaximum);
                observeExternalSample(LAST_EPICFIGHT, player, patch,
                        epicFightCurrent, epicFightMax);
                return;
            }
            if (!EnduranceServerConfig.MIRROR_EPICFIGHT_STAMINA.get()) {
                importExternalCost(player, data, LAST_EPICFIGHT, external, externalMaximum,
                        EnduranceServerConfig.EPICFIGHT_IMPORTED_COST_MULTIPLIER.get());
                rememberExternalSample(LAST_EPICFIGHT, player, external, externalMaximum);
                return;
            }
            // Mirror mode writes the fractional ratio share as a float.
            float mirrored = (float) (ratio(data) * externalMaximum);
            epicFightSet.invoke(patch, mirrored);
            observeExternalSample(LAST_EPICFIGHT, player, patch,
                    epicFightCurrent, epicFightMax);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            LAST_EPICFIGHT.remove(player.m_20148_());
            LOGGER.debug("Epic Fight stamina synchronization failed", e);
        }
    }

    /**
     * Asks ExternalStaminaImportPolicy how much to charge, given the previous reading (null on a
     * first sample), the new reading, Endurance's maximum and the mod's multiplier.
     */
    private static void importExternalCost(ServerPlayer player, IEnduranceData data,
                                           Map<UUID, ExternalStaminaObservation> previousValues,
                                           double external, double externalMaximum,
                                           double multiplier) {
        ExternalStaminaObservation previous = previousValues.get(player.m_20148_());
        double imported = ExternalStaminaImportPolicy.importedCost(
                previous == null ? null : previous.current(),
                previous == null ? null : previous.maximum(),
                external, externalMaximum, data.maxStamina(), multiplier);
        // Amounts at or below 1e-06 are ignored, and the charge is capped at current stamina, so
        // consume is never asked for more than the player has.
        if (imported > 1e-06) {
            data.consume(player, Math.min(data.stamina(), imported), 10);
        }
    }

    private static void rememberExternalSample(Map<UUID, ExternalStaminaObservation> values,
                                               Player player, double current, double maximum) {
        ExternalStaminaObservation.remember(values, player.m_20148_(), current, maximum);
    }

    /**
     * Re-reads the same sources used before mirror synchronization so the next tick can
     * distinguish an external drain from Endurance's own recovery mirror.
     */
    private static void observeExternalSample(Map<UUID, ExternalStaminaObservation> values,
                                              Player player, Object source,
                                              Method current, Method maximum)
            throws ReflectiveOperationException {
        // Reads current before maximum, the same order the mirror methods use.
        double currentValue = number(current.invoke(source));
        double maximumValue = number(maximum.invoke(source));
        // An invalid re-read forgets the sample instead of storing a bad baseline.
        if (!validExternalSample(currentValue, maximumValue)) {
            values.remove(player.m_20148_());
            return;
        }
        rememberExternalSample(values, player, currentValue, maximumValue);
    }

    /**
     * Rejects NaN, infinities, a negative current value and a non-positive maximum. For example, 0
     * of 20 is valid, but 5 of 0 is not.
     */
    private static boolean validExternalSample(double current, double maximum) {
        return Double.isFinite(current) && current >= 0.0
                && Double.isFinite(maximum) && maximum > 0.0;
    }

    /**
     * Endurance's fill fraction clamped to the range 0 to 1. The divisor is at least 1, so a
     * maximum of 0 yields 0 rather than a division by zero, and 150 of 100 clamps to 1.
     */
    private static double ratio(IEnduranceData data) {
        return Math.max(0.0, Math.min(1.0, data.stamina() / Math.max(1.0, data.maxStamina())));
    }

    /**
     * A null or non-Number result reads as 0, which validExternalSample then rejects as a maximum.
     */
    private static double number(Object value) {
        return value instanceof Number n ? n.doubleValue() : 0.0;
    }

    private static void clearParaglider() {
        paragliderGet = null;
        paragliderCurrent = null;
        paragliderMax = null;
        paragliderSet = null;
    }

    private static void clearParCool() {
        parcoolGet = null;
        parcoolCurrent = null;
        parcoolMax = null;
        parcoolSet = null;
    }

    /**
     * Also empties the payment-window, fallback and credit maps, which only have meaning while the
     * Epic Fight bridge works, and nulls the parry guard-cost method.
     */
    private static void clearEpicFight() {
        epicFightCapability = null;
        epicFightPlayerPatch = null;
        epicFightCurrent = null;
        epicFightMax = null;
        epicFightSet = null;
        epicFightGetEventListener = null;
        epicFightAddEventListener = null;
        epicFightSkillConsumeSetAmount = null;
        epicFightStaminaConsumeSetAmount = null;
        epicFightDirectStaminaBridge = false;
        epicFightGuardSkill = null;
        epicFightGuardSlot = null;
        epicFightGetGuardContainer = null;
        epicFightContainerGetSkill = null;
        parryOwnsEpicFightGuardCost = null;
        epicFightSkillConsumeEventType = null;
        epicFightBasicAttackEventType = null;
        epicFightStaminaConsumeEventType = null;
        epicFightActionEventType = null;
        CORE_PAID_EPICFIGHT_UNTIL.clear();
        PENDING_VANILLA_ATTACKS.clear();
        EPICFIGHT_PAYMENT_CREDITS.clear();
    }

    // While Endurance owns Epic Fight stamina, the vanilla attack cost is
    // suppressed whenever the player still has stamina. Otherwise it is only
    // suppressed inside the window opened by an Epic Fight basic attack.
    public static boolean shouldSuppressVanillaAttackCost(Player player) {
        if (player == null) {
            return false;
        }
        if (coreOwnsEpicFightStamina()) {
            return EnduranceCapabilities.get(player)
                    .map(data -> !data.broken() && data.stamina() > 1e-06)
                    .orElse(false);
        }
        // Outside owning mode, this relies on the per-player window, expiring it lazily. For
        // example, a window set at 100 lasts until 140: at 140 it still suppresses, and at 141 it
        // is removed and returns false.
        Long until = SUPPRESS_VANILLA_ATTACK_UNTIL.get(player.m_20148_());
        if (until == null) {
            return false;
        }
        if (player.m_9236_().m_46467_() > until) {
            SUPPRESS_VANILLA_ATTACK_UNTIL.remove(player.m_20148_());
            return false;
        }
        return true;
    }

    /**
     * Queues an attack cost that is charged two ticks later unless an Epic Fight
     * payment settles the same attack first.
     */
    public static void queueVanillaAttackFallback(ServerPlayer player, double cost) {
        // Fallbacks are queued only while Endurance owns Epic Fight stamina. Non-finite or
        // negligible costs are dropped.
        if (player == null || !coreOwnsEpicFightStamina()
                || !Double.isFinite(cost) || cost <= 1e-06) {
            return;
        }
        // Due two ticks after queuing; an attack queued at time 500 comes due at 502, giving an
        // Epic Fight payment that time to settle it.
        PENDING_VANILLA_ATTACKS.computeIfAbsent(player.m_20148_(), ignored -> new ArrayDeque<>())
                .addLast(new PendingVanillaAttack(player.m_9236_().m_46467_() + 2L, cost));
    }

    public static void flushVanillaAttackFallbacks(ServerPlayer player) {
        // Returns at once when f_46443_ is set on the player's level.
        if (player == null || player.m_9236_().f_46443_) {
            return;
        }
        UUID playerId = player.m_20148_();
        Deque<PendingVanillaAttack> pending = PENDING_VANILLA_ATTACKS.get(playerId);
        if (pending == null) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        // Due entries are taken in order. Each one first spends a banked payment credit; only
        // without a credit is it charged through tryConsumeAttack, whose result is not checked.
        // For example, two fallbacks due at 502 with one credit skip the first and charge the
        // second.
        while (!pending.isEmpty() && pending.peekFirst().dueTick <= now) {
            PendingVanillaAttack attack = pending.removeFirst();
            if (consumeEpicFightPaymentCredit(playerId)) {
                continue;
            }
            EnduranceApi.tryConsumeAttack(player, attack.cost, attackRecoveryTicks());
        }
        // An empty deque is removed, so markCorePaid stops banking credits for this player.
        if (pending.isEmpty()) {
            PENDING_VANILLA_ATTACKS.remove(playerId);
        }
    }

    private static void ensureEpicFightListeners(Object patch) {
        if (patch == null || epicFightGetEventListener == null
                || epicFightAddEventListener == null) {
            return;
        }
        try {
            Object listener = epicFightGetEventListener.invoke(patch);
            // putIfAbsent returns non-null for a listener already seen, so handlers are attached
            // once per listener object. The listener is marked before its handlers are added.
            if (listener == null || REGISTERED_EPICFIGHT_LISTENERS.putIfAbsent(listener, Boolean.TRUE)
                    != null) {
                return;
            }
            if (epicFightSkillConsumeEventType != null) {
                Consumer<Object> handler = ExternalStaminaCompat::onEpicFightSkillConsume;
                // Each handler is registered with the shared listener id and a priority value of
                // 1000.
                epicFightAddEventListener.invoke(listener,
                        epicFightSkillConsumeEventType, EPICFIGHT_LISTENER_ID,
                        handler, 1000);
            }
            if (epicFightBasicAttackEventType != null) {
                Consumer<Object> handler = ExternalStaminaCompat::onEpicFightBasicAttack;
                epicFightAddEventListener.invoke(listener,
                        epicFightBasicAttackEventType, EPICFIGHT_LISTENER_ID,
                        handler, 1000);
            }
            if (epicFightStaminaConsumeEventType != null) {
                Consumer<Object> handler = ExternalStaminaCompat::onEpicFightStaminaConsume;
                epicFightAddEventListener.invoke(listener,
                        epicFightStaminaConsumeEventType, EPICFIGHT_LISTENER_ID,
                        handler, 1000);
                // This flag is global: one successful registration switches the tick import off
                // for every player.
                epicFightDirectStaminaBridge = true;
            }
            if (epicFightActionEventType != null) {
                Consumer<Object> handler = ExternalStaminaCompat::onEpicFightAction;
                epicFightAddEventListener.invoke(listener,
                        epicFightActionEventType, EPICFIGHT_LISTENER_ID,
                        handler, 1000);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.debug("Epic Fight stamina listener registration failed", e);
        }
    }

    private static void onEpicFightBasicAttack(Object event) {
        ServerPlayer player = epicFightEventPlayer(event);
        // m_7500_ and m_5833_ players, and events whose patch does not resolve to a ServerPlayer,
        // pass through unchanged.
        if (player == null || player.m_7500_() || player.m_5833_()) {
            return;
        }
        if (!coreOwnsEpicFightStamina()) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        Long last = LAST_EPICFIGHT_BASIC_ATTACK.get(player.m_20148_());
        // A second basic-attack event within one tick of the last charged one is ignored. For
        // example, with the last charge at 200, events at 200 or 201 are skipped and one at 202 is
        // handled.
        if (last != null && now - last <= 1L) {
            return;
        }
        if (coreAlreadyPaid(player, now)) {
            // Another Epic Fight event already charged this attack. Keep suppressing
            // the vanilla attack cost, but do not create another stamina charge.
            LAST_EPICFIGHT_BASIC_ATTACK.put(player.m_20148_(), now);
            SUPPRESS_VANILLA_ATTACK_UNTIL.put(player.m_20148_(), now + 40L);
            return;
        }
        // The calculator's cost is scaled by the WoM policy multiplier for the held item and
        // current animation.
        double cost = StaminaCostCalculator.epicFightBasicAttackCost(player);
        String itemId = itemId(player);
        String animationId = currentEpicFightAnimationId(event);
        double womMultiplier = WomStaminaPolicy.ordinaryBasicAttackMultiplier(
                itemId, animationId,
                EnduranceServerConfig.WOM_BASIC_ATTACK_COST_MULTIPLIER.get(),
                EnduranceServerConfig.WOM_TORMENT_BASIC_ATTACK_COST_MULTIPLIER.get());
        // A multiplier at or below 1e-06 makes the attack free, but still opens the vanilla
        // suppression window.
        if (womMultiplier <= 1e-06) {
            SUPPRESS_VANILLA_ATTACK_UNTIL.put(player.m_20148_(), now + 40L);
            return;
        }
        double finalCost = cost * womMultiplier;
        EnduranceCapabilities.get(player).ifPresent(data -> {
            // When the attack cannot be paid, the Epic Fight event is cancelled and m_6858_(false)
            // is called. No window is opened, so the vanilla cost is not suppressed.
            if (!EnduranceApi.tryConsumeAttack(player, finalCost, attackRecoveryTicks())) {
                cancelEpicFightEvent(event);
                player.m_6858_(false);
                return;
            }
            // After payment, opens the two-tick core-paid window, records the attack time, and
            // suppresses the vanilla cost for 40.
            markCorePaid(player, now);
            LAST_EPICFIGHT_BASIC_ATTACK.put(player.m_20148_(), now);
            SUPPRESS_VANILLA_ATTACK_UNTIL.put(player.m_20148_(), now + 40L);
        });
    }

    private static void onEpicFightSkillConsume(Object event) {
        // Only events reporting a STAMINA resource, or reporting no resource type at all, are
        // handled.
        if (!isStaminaResource(event)) {
            return;
        }
        Object skill = invokeNoArg(event, "getSkill");
        // Guard costs that Parry and Riposte owns are left to it before any player checks run.
        if (delegateEpicFightGuardCost(event, skill)) {
            return;
        }
        String skillId = registryName(skill);
        ServerPlayer player = epicFightEventPlayer(event);
        if (player == null || player.m_7500_() || player.m_5833_()) {
            return;
        }
        if (!coreOwnsEpicFightStamina()) {
            return;
        }
        boolean dodge = isEpicFightDodgeSkill(skillId);
        Object patch = invokeNoArg(event, "getPlayerPatch");
        double epicMax = number(invokeNoArg(patch, "getMaxStamina"));
        double nativeAmount = number(invokeNoArg(event, "getAmount"));
        // A one-element array lets the lambda report the outcome back to the enclosing method.
        boolean[] allowed = { true };
        EnduranceCapabilities.get(player).ifPresent(data -> {
            // Dodges use Endurance's own dodge cost. Other skills convert Epic Fight's amount
            // proportionally: an amount of 3 against an Epic Fight maximum of 15, with an
            // Endurance maximum of 100 and a multiplier of 1, costs 20.
            double cost = dodge ? epicFightDodgeStaminaCost(player, skillId)
                    : nativeAmount / Math.max(1.0, epicMax) * data.maxStamina()
                    * EnduranceServerConfig.EPICFIGHT_IMPORTED_COST_MULTIPLIER.get();
            if (dodge) {
                // A dodge needs its full cost available and a non-broken state, or it is
                // cancelled; it is charged with data.consume directly. Non-dodge skills go through
                // tryConsumeAttack instead.
                if (data.broken() || data.stamina() + 1e-06 < cost) {
                    cancelEpicFightEvent(event);
                    allowed[0] = false;
                    return;
                }
                if (cost > 1e-06) {
                    data.consume(player, cost, attackRecoveryTicks());
                    markCorePaid(player, player.m_9236_().m_46467_());
                }
            } else if (EnduranceApi.tryConsumeAttack(player, cost, attackRecoveryTicks())) {
                if (cost > 1e-06) {
                    markCorePaid(player, player.m_9236_().m_46467_());
                }
            } else {
                cancelEpicFightEvent(event);
                allowed[0] = false;
            }
        });
        // If the player could not pay, the event stays cancelled and its amount is left unchanged.
        if (!allowed[0]) {
            cancelEpicFightEvent(event);
            return;
        }
        // Zeroing Epic Fight's amount stops it from also draining its own pool, which owning mode
        // keeps full.
        if (epicFightSkillConsumeSetAmount != null) {
            try {
                epicFightSkillConsumeSetAmount.invoke(event, 0.0f);
            } catch (ReflectiveOperationException | RuntimeException e) {
                LOGGER.debug("Could not suppress Epic Fight skill stamina", e);
            }
        }
    }

    /**
     * Leaves Epic Fight guard skill costs to Parry and Riposte when it reports owning
     * them, zeroing the Epic Fight amount. Every other cost remains Endurance-owned.
     */
    private static boolean delegateEpicFightGuardCost(Object event, Object skill) {
        if (event == null || skill == null || !isEpicFightGuardSkill(event, skill)
                || parryOwnsEpicFightGuardCost == null || epicFightSkillConsumeSetAmount == null) {
            return false;
        }
        try {
            // Only an exact Boolean.TRUE hands the cost over; null or any other result keeps the
            // charge with Endurance.
            if (!Boolean.TRUE.equals(parryOwnsEpicFightGuardCost.invoke(null))) {
                return false;
            }
            epicFightSkillConsumeSetAmount.invoke(event, 0.0f);
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Endurance charges this guard cost itself when delegation fails.
            LOGGER.warn("Parry and Riposte guard-cost delegation failed; "
                    + "Endurance will retain this guard cost", e);
            return false;
        }
    }

    private static boolean isEpicFightGuardSkill(Object event, Object skill) {
        // A skill counts as a guard skill when it is a GuardSkill instance, or when it is the very
        // object held in the player's guard slot, compared by identity.
        if (epicFightGuardSkill != null && epicFightGuardSkill.isInstance(skill)) {
            return true;
        }
        if (epicFightGuardSlot == null || epicFightGetGuardContainer == null
                || epicFightContainerGetSkill == null) {
            return false;
        }
        try {
            Object patch = invokeNoArg(event, "getPlayerPatch");
            Object container = patch == null ? null
                    : epicFightGetGuardContainer.invoke(patch, epicFightGuardSlot);
            return container != null && epicFightContainerGetSkill.invoke(container) == skill;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    private static void onEpicFightStaminaConsume(Object event) {
        if (!coreOwnsEpicFightStamina() || epicFightStaminaConsumeSetAmount == null) {
            return;
        }
        ServerPlayer player = epicFightEventPlayer(event);
        if (player == null || player.m_7500_() || player.m_5833_()) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        String itemId = itemId(player);
        String animationId = currentEpicFightAnimationId(event);
        boolean freeAmmunitionAction =
                WomStaminaPolicy.isFreeRangedAmmunitionAction(itemId, animationId);
        boolean tormentChargedRelease =
                WomStaminaPolicy.isTormentChargedRelease(animationId);
        // Free ranged ammunition actions and Torment charged releases zero the amount without
        // charging; onEpicFightAction charges the release itself.
        if (freeAmmunitionAction || tormentChargedRelease) {
            setEpicFightStaminaConsumeAmount(event, 0.0f);
            return;
        }
        double nativeAmount = number(invokeNoArg(event, "getAmount"));
        // When an event-path payment is already inside its window, or the amount is negligible,
        // Epic Fight's charge is just zeroed.
        if (coreAlreadyPaid(player, now) || nativeAmount <= 1e-06) {
            setEpicFightStaminaConsumeAmount(event, 0.0f);
            return;
        }
        Object patch = invokeNoArg(event, "getPlayerPatch");
        double epicMax = number(invokeNoArg(patch, "getMaxStamina"));
        EnduranceCapabilities.get(player).ifPresent(data -> {
            // Uses the same proportional conversion as skill costs, but caps the charge at current
            // stamina instead of cancelling, so this event never fails for lack of stamina.
            double cost = nativeAmount / Math.max(1.0, epicMax) * data.maxStamina()
                    * EnduranceServerConfig.EPICFIGHT_IMPORTED_COST_MULTIPLIER.get();
            if (cost > 1e-06) {
                data.consume(player, Math.min(cost, data.stamina()),
                        attackRecoveryTicks());
                markCorePaid(player, now);
            }
        });
        // Zeroed even when the player has no Endurance data.
        setEpicFightStaminaConsumeAmount(event, 0.0f);
    }

    private static void onEpicFightAction(Object event) {
        if (!coreOwnsEpicFightStamina()) {
            return;
        }
        ServerPlayer player = epicFightEventPlayer(event);
        if (player == null || player.m_7500_() || player.m_5833_()) {
            return;
        }
        Object animation = invokeNoArg(event, "getAnimation");
        String animationId = animationId(animation);
        // Handles only a Torment charged-release animation while the held item is
        // wom:tormented_mind.
        if (!WomStaminaPolicy.isTormentChargedRelease(animationId)
                || !"wom:tormented_mind".equals(itemId(player))) {
            return;
        }
        double fixedCost = Math.max(0.0,
                EnduranceServerConfig.WOM_TORMENT_CHARGED_RELEASE_COST.get());
        EnduranceCapabilities.get(player).ifPresent(data -> {
            // The fixed cost is capped at current stamina; for example, a cost of 12 with 5
            // stamina left pays 5.
            double paid = Math.min(fixedCost, Math.max(0.0, data.stamina()));
            if (paid > 1e-06) {
                data.consume(player, paid, attackRecoveryTicks());
            }
            // Marks the action as paid even when nothing could be charged, so the matching
            // stamina-consume event inside the window is zeroed rather than charged.
            markCorePaid(player, player.m_9236_().m_46467_());
        });
    }

    private static void setEpicFightStaminaConsumeAmount(Object event, float value) {
        try {
            epicFightStaminaConsumeSetAmount.invoke(event, value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.debug("Could not suppress Epic Fight stamina", e);
        }
    }

    /**
     * Endurance owns Epic Fight stamina only while ownership is on, the Epic Fight switch is on,
     * and the capability was resolved.
     */
    private static boolean coreOwnsEpicFightStamina() {
        return enduranceOwnsExternalStamina()
                && EnduranceServerConfig.EPICFIGHT_COMPAT_ENABLED.get()
                && epicFightCapability != null;
    }

    private static boolean enduranceOwnsExternalStamina() {
        return EnduranceServerConfig.EXTERNAL_COMPAT_ENABLED.get()
                && EnduranceServerConfig.ENDURANCE_OWNS_EXTERNAL_STAMINA.get();
    }

    private static void markCorePaid(ServerPlayer player, long now) {
        UUID playerId = player.m_20148_();
        // The window is inclusive: a payment at 300 makes coreAlreadyPaid true through 302.
        CORE_PAID_EPICFIGHT_UNTIL.put(playerId, now + 2L);
        // A fallback already waiting in the queue is settled by this core payment.
        // Without a pending fallback no credit is banked for a later hit.
        Deque<PendingVanillaAttack> pending = PENDING_VANILLA_ATTACKS.get(playerId);
        if (pending != null && !pending.isEmpty()) {
            EPICFIGHT_PAYMENT_CREDITS.merge(playerId, 1, Integer::sum);
        }
    }

    private static boolean consumeEpicFightPaymentCredit(UUID playerId) {
        // A count of 1 removes the entry, so the map only ever holds positive counts.
        Integer credits = EPICFIGHT_PAYMENT_CREDITS.get(playerId);
        if (credits == null || credits <= 0) {
            return false;
        }
        if (credits == 1) {
            EPICFIGHT_PAYMENT_CREDITS.remove(playerId);
        } else {
            EPICFIGHT_PAYMENT_CREDITS.put(playerId, credits - 1);
        }
        return true;
    }

    private static boolean coreAlreadyPaid(ServerPlayer player, long now) {
        // The end time is inclusive, and an expired entry is removed when it is read.
        Long until = CORE_PAID_EPICFIGHT_UNTIL.get(player.m_20148_());
        if (until == null) {
            return false;
        }
        if (now > until) {
            CORE_PAID_EPICFIGHT_UNTIL.remove(player.m_20148_());
            return false;
        }
        return true;
    }

    private static ServerPlayer epicFightEventPlayer(Object event) {
        // Resolves the event's PlayerPatch, then its original entity; anything other than a
        // ServerPlayer yields null, which the handlers treat as a signal to pass the event
        // through.
        Object patch = invokeNoArg(event, "getPlayerPatch");
        Object original = invokeNoArg(patch, "getOriginal");
        return original instanceof ServerPlayer player ? player : null;
    }

    private static boolean isStaminaResource(Object event) {
        Object resource = invokeNoArg(event, "getResourceType");
        // A null resource type is treated as stamina, for events that report none.
        return resource == null || "STAMINA".equals(resource.toString());
    }

    private static String registryName(Object skill) {
        // Returns an empty string when the skill or its id is missing; isEpicFightDodgeSkill
        // treats that as not a dodge.
        Object id = skill == null ? null : invokeNoArg(skill, "getRegistryName");
        return id == null ? "" : id.toString();
    }

    private static String itemId(ServerPlayer player) {
        // Returns an empty string for a null player, for a stack from m_21205_ whose m_41619_ is
        // true, or for an item with no registry key.
        if (player == null || player.m_21205_().m_41619_()) {
            return "";
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(player.m_21205_().m_41720_());
        return id == null ? "" : id.toString();
    }

    /**
     * Walks the event's patch, then its animator, then the public animationPlayer field, then the
     * current animation. Any missing step yields an empty string.
     */
    private static String currentEpicFightAnimationId(Object event) {
        Object patch = invokeNoArg(event, "getPlayerPatch");
        Object animator = invokeNoArg(patch, "getAnimator");
        if (animator == null) {
            return "";
        }
        try {
            Object animationPlayer = animator.getClass().getField("animationPlayer").get(animator);
            return animationId(invokeNoArg(animationPlayer, "getAnimation"));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }

    private static String animationId(Object animation) {
        // Reads the animation's registryName through the no-arg helper; an empty string means
        // unknown.
        Object id = invokeNoArg(animation, "registryName");
        return id == null ? "" : id.toString();
    }

    private static boolean isEpicFightDodgeSkill(String skillId) {
        if (skillId == null || skillId.isBlank()) {
            return false;
        }
        // An exact match wins first. Otherwise the namespace is stripped, the path is lowercased,
        // and keywords are matched; for example, mymod:Quick_Dash becomes quick_dash, which
        // matches dash.
        if (KNOWN_EPICFIGHT_DODGE_SKILLS.contains(skillId)) {
            return true;
        }
        String path = skillId.contains(":") ? skillId.substring(skillId.indexOf(':') + 1) : skillId;
        path = path.toLowerCase(Locale.ROOT);
        return containsAny(path, "dodge", "roll", "step", "evade", "dash", "blink");
    }

    /**
     * Keyword groups are checked in order, and the first match wins. For example, efn:yamato_step
     * hits the special-dash group before the step group, and a dash_attack path hits the attack
     * group before dash. Unmatched ids such as wom:dodge_master cost the plain dodge amount.
     */
    private static double epicFightDodgeStaminaCost(ServerPlayer player, String skillId) {
        double roll = EnduranceServerConfig.DODGE_COST.get()
                * EquipmentCostResolvers.active().dodgeCostMultiplier(player);
        if (skillId == null || skillId.isBlank()) {
            return roll;
        }
        // Without a colon, indexOf returns -1, so substring(0) keeps the whole id.
        String path = skillId.substring(skillId.indexOf(':') + 1).toLowerCase(Locale.ROOT);
        if (containsAny(path, "bull_charge", "ravager_force", "ravanger_force", "charge")) {
            return roll * EnduranceServerConfig.DODGE_CHARGE_MULTIPLIER.get();
        }
        if (containsAny(path, "dodge_attack", "dodgeattack", "dodgeslash",
                "dodgepursuit", "dash_attack", "dashattack")) {
            return roll * EnduranceServerConfig.DODGE_ATTACK_MULTIPLIER.get();
        }
        if (containsAny(path, "yamato", "murasama", "wolf_dodge", "ender", "shadow",
                "obscuris", "time_travel", "teleport", "blink", "dash")) {
            return roll * EnduranceServerConfig.DODGE_SPECIAL_DASH_MULTIPLIER.get();
        }
        if (containsAny(path, "step", "bstep", "sidestep", "backstep")) {
            return roll * EnduranceServerConfig.DODGE_STEP_MULTIPLIER.get();
        }
        return roll;
    }

    private static boolean containsAny(String value, String... parts) {
        for (String part : parts) {
            if (value.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * setCanceled is looked up on the event's runtime class; a failure is only logged at debug
     * level.
     */
    private static void cancelEpicFightEvent(Object event) {
        try {
            event.getClass().getMethod("setCanceled", boolean.class).invoke(event, true);
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.debug("Could not cancel Epic Fight event {}", event.getClass().getName());
        }
    }

    /**
     * Converts seconds to ticks at 20 per second; for example, 0.75 seconds gives 15, and a
     * negative setting gives 0.
     */
    private static int attackRecoveryTicks() {
        return Math.max(0, (int) Math.round(
                EnduranceServerConfig.ATTACK_RECOVERY_DELAY_SECONDS.get() * 20.0));
    }

    /**
     * ParCool actions are refused through now plus ticks, inclusive; for example, with now at 1000
     * and ticks at 20, refusal lasts through 1020. A later call replaces the earlier window.
     */
    public static void suppressParCoolFor(ServerPlayer player, int ticks) {
        if (player == null || ticks <= 0) {
            return;
        }
        PARCOOL_SUPPRESSED_UNTIL.put(player.m_20148_(), player.m_9236_().m_46467_() + ticks);
    }

    public static boolean shouldHideExternalStaminaHud() {
        return EnduranceServerConfig.EXTERNAL_COMPAT_ENABLED.get()
                && EnduranceServerConfig.HIDE_EXTERNAL_STAMINA_HUDS.get();
    }

    /**
     * Registers the ParCool try-start, try-continue, start and active-tick events.
     */
    private static void registerParCoolActionEvents(IEventBus forgeBus) {
        // Each event class is looked up by name, so a missing one disables only its own handler.
        registerEvent(forgeBus,
                "com.alrex.parcool.api.unstable.action.ParCoolActionEvent$TryToStartEvent",
                ExternalStaminaCompat::onParCoolTryStart);
        registerEvent(forgeBus,
                "com.alrex.parcool.api.unstable.action.ParCoolActionEvent$TryToContinueEvent",
                ExternalStaminaCompat::onParCoolTryContinue);
        registerEvent(forgeBus,
                "com.alrex.parcool.api.unstable.action.ParCoolActionEvent$StartEvent",
                ExternalStaminaCompat::onParCoolStart);
        registerEvent(forgeBus,
                "com.alrex.parcool.api.unstable.action.ParCoolActionEvent$Tick$Pre",
                ExternalStaminaCompat::onParCoolTick);
    }

    /**
     * Registers at HIGHEST priority with receiveCancelled set to false, so events that another
     * listener has already cancelled are not delivered. Raw types are needed because the event
     * class is known only at runtime.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static void registerEvent(IEventBus forgeBus, String className,
                                      Consumer<Event> listener) {
        try {
            Class eventClass = Class.forName(className);
            forgeBus.addListener(EventPriority.HIGHEST, false, eventClass, listener);
        } catch (ClassNotFoundException exception) {
            // A missing event class only disables that lifecycle point.
            LOGGER.debug("Could not find optional ParCool event {}", className);
        } catch (LinkageError | RuntimeException exception) {
            LOGGER.warn("Failed to register optional ParCool event {}", className, exception);
        }
    }

    private static void onParCoolTryStart(Event event) {
        if (!parCoolBridgeEnabled()) {
            return;
        }
        ServerPlayer player = parCoolServerPlayer(event);
        if (player == null) {
            return;
        }
        String actionName = parCoolActionName(event);
        double startCost = parCoolStartCost(player, actionName);
        // This only checks affordability; the start cost itself is charged in onParCoolStart.
        // Because && binds tighter than ||, the cost test applies only when the start cost is
        // positive.
        if (movementUnavailable(player, actionName) || isParCoolSuppressed(player)
                || startCost > 0.0
                && !canAfford(player, adjustedParCoolCost(startCost))) {
            cancelParCool(event, player);
        }
    }

    private static void onParCoolTryContinue(Event event) {
        if (!parCoolBridgeEnabled()) {
            return;
        }
        ServerPlayer player = parCoolServerPlayer(event);
        // Events that cannot be cancelled are left alone, since refusing them would have no
        // effect.
        if (player == null || !event.isCancelable()) {
            return;
        }
        String actionName = parCoolActionName(event);
        double tickCost = parCoolTickCost(player, actionName);
        if (movementUnavailable(player, actionName) || isParCoolSuppressed(player)
                || tickCost > 0.0
                && !canAfford(player, adjustedParCoolCost(tickCost))) {
            cancelParCool(event, player);
        }
    }

    private static void onParCoolStart(Event event) {
        if (!parCoolBridgeEnabled()) {
            return;
        }
        ServerPlayer player = parCoolServerPlayer(event);
        if (player == null) {
            return;
        }
        String actionName = parCoolActionName(event);
        // The start cost is charged without re-checking affordability, which the try-start handler
        // already tested.
        if (movementUnavailable(player, actionName) || isParCoolSuppressed(player)) {
            cancelParCool(event, player);
            return;
        }
        double startCost = parCoolStartCost(player, actionName);
        if (startCost > 0.0) {
            consumeParCool(player, startCost);
        }
    }

    private static void onParCoolTick(Event event) {
        if (!parCoolBridgeEnabled()) {
            return;
        }
        ServerPlayer player = parCoolServerPlayer(event);
        if (player == null) {
            return;
        }
        Object action = parCoolAction(event);
        // When isDoing is false or cannot be queried, the tick is ignored.
        if (!parCoolActionIsDoing(action)) {
            return;
        }
        String actionName = parCoolActionName(action);
        // A recurring action that shows no movement this tick is cancelled before any cost is
        // considered.
        if (!MovementExertionPolicy.recurringActionHasMovement(actionName,
                MovementExertionPolicy.movedHorizontally(player),
                MovementExertionPolicy.movedAtAll(player))) {
            cancelParCool(event, player);
            return;
        }
        if (movementUnavailable(player, actionName) || isParCoolSuppressed(player)) {
            cancelParCool(event, player);
            return;
        }
        double tickCost = parCoolTickCost(player, actionName);
        if (tickCost <= 0.0) {
            return;
        }
        double cost = adjustedParCoolCost(tickCost);
        if (!canAfford(player, cost)) {
            cancelParCool(event, player);
            return;
        }
        // Active ticks pass the configured active recovery suppression delay rather than the
        // attack delay.
        EnduranceCapabilities.get(player).ifPresent(data ->
                data.consume(player, cost, activeSuppressionTicks()));
    }

    private static boolean movementUnavailable(ServerPlayer player, String actionName) {
        // Returns true at once when m_20159_ is true.
        if (player.m_20159_()) {
            return true;
        }
        // Riding blocks every action, but only FastRun is also blocked by a movement lock, a
        // broken state or empty stamina.
        if (!"FastRun".equals(actionName)) {
            return false;
        }
        return BodyRecoveryCompat.movementLocked(player)
                || EnduranceCapabilities.get(player)
                        .map(data -> data.broken() || data.stamina() <= 0.0)
                        .orElse(false);
    }

    private static boolean canAfford(ServerPlayer player, double cost) {
        // A tolerance of 1e-06 lets stamina of 4.9999995 afford a cost of 5. A player with no
        // Endurance data can never afford a cost.
        return EnduranceCapabilities.get(player).map(data ->
                !data.broken()
                        && data.stamina() + 1e-06 >= cost)
                .orElse(false);
    }

    private static void consumeParCool(ServerPlayer player, double baseCost) {
        // Applies the multiplier and charges without any affordability check.
        double cost = adjustedParCoolCost(baseCost);
        if (cost <= 0.0) {
            return;
        }
        EnduranceCapabilities.get(player).ifPresent(data ->
                data.consume(player, cost, activeSuppressionTicks()));
    }

    private static double adjustedParCoolCost(double baseCost) {
        // A negative base cost becomes 0 before the multiplier is applied.
        return Math.max(0.0, baseCost)
                * EnduranceServerConfig.PARCOOL_ACTION_COST_MULTIPLIER.get();
    }

    /**
     * Start cost of a ParCool action, resolved by {@link ParCoolStartCost}.
     */
    private static double parCoolStartCost(Player player, String actionName) {
        return ParCoolStartCost.resolve(actionName, player, PARCOOL_START_COSTS);
    }

    /**
     * Per-tick cost of the recurring ParCool actions; every other action costs nothing per tick.
     */
    private static double parCoolTickCost(Player player, String actionName) {
        if (actionName == null) {
            return 0.0;
        }
        // Per-second rates are divided by 20 to give per-tick costs; for example, FastSwim at 4
        // per second with a multiplier of 1 costs 0.2 per tick. FastRun counts only its excess
        // over sprint when movement costs are on and m_20142_ is true.
        return switch (actionName) {
            case "FastRun" -> fastRunAdditionalCostPerSecond(
                    EnduranceServerConfig.PARCOOL_FAST_RUN_COST_PER_SECOND.get(),
                    EnduranceServerConfig.SPRINT_COST_PER_SECOND.get(),
                    EnduranceServerConfig.MOVEMENT_COSTS_ENABLED.get()
                            && player.m_20142_())
                    * EquipmentCostResolvers.active().movementCostMultiplier(player)
                    / 20.0;
            case "FastSwim" -> EnduranceServerConfig.PARCOOL_FAST_SWIM_COST_PER_SECOND.get()
                    * EquipmentCostResolvers.active().movementCostMultiplier(player)
                    / 20.0;
            case "HorizontalWallRun", "VerticalWallRun" ->
                    EnduranceServerConfig.PARCOOL_WALL_RUN_COST_PER_SECOND.get()
                            * EquipmentCostResolvers.active().movementCostMultiplier(player)
                            / 20.0;
            case "Slide" -> EnduranceServerConfig.PARCOOL_SLIDE_COST_PER_SECOND.get()
                    * EquipmentCostResolvers.active().movementCostMultiplier(player)
                    / 20.0;
            default -> 0.0;
        };
    }

    /**
     * When ordinary sprint is already being charged, only the part of the FastRun
     * cost above the sprint cost is added; otherwise the full FastRun cost applies.
     */
    static double fastRunAdditionalCostPerSecond(double fastRunTotal,
                                                 double ordinarySprint,
                                                 boolean ordinarySprintAlreadyCharged) {
        // Both inputs are floored at 0. For example, FastRun 6 with sprint 4 already charged adds
        // 2, while sprint 8 adds 0.
        double total = Math.max(0.0, fastRunTotal);
        if (!ordinarySprintAlreadyCharged) {
            return total;
        }
        return Math.max(0.0, total - Math.max(0.0, ordinarySprint));
    }

    private static ServerPlayer parCoolServerPlayer(Event event) {
        Object player = invokeNoArg(event, "getPlayer");
        // Client-side, creative and spectator players yield null, so ParCool events for them pass
        // through.
        return player instanceof ServerPlayer serverPlayer
                && !serverPlayer.m_9236_().f_46443_
                && !serverPlayer.m_7500_()
                && !serverPlayer.m_5833_()
                ? serverPlayer : null;
    }

    private static String parCoolActionName(Event event) {
        return parCoolActionName(parCoolAction(event));
    }

    private static Object parCoolAction(Event event) {
        return invokeNoArg(event, "getAction");
    }

    private static String parCoolActionName(Object action) {
        // The action's simple class name is the key matched against FastRun, Slide and the other
        // names.
        return action == null ? null : action.getClass().getSimpleName();
    }

    /**
     * Calls ParCool's {@code Action#isDoing} through a lazily cached method handle.
     */
    private static boolean parCoolActionIsDoing(Object action) {
        if (action == null) {
            return false;
        }
        try {
            MethodHandle handle = parcoolActionIsDoing;
            if (handle == null) {
                synchronized (ExternalStaminaCompat.class) {
                    handle = parcoolActionIsDoing;
                    if (handle == null) {
                        // Loads the ParCool Action class through the action's own class loader,
                        // without initialising it.
                        Class<?> actionClass = Class.forName(
                                "com.alrex.parcool.common.action.Action",
                                false,
                                action.getClass().getClassLoader());
                        handle = MethodHandles.publicLookup().findVirtual(
                                actionClass,
                                "isDoing",
                                MethodType.methodType(boolean.class));
                        parcoolActionIsDoing = handle;
                    }
                }
            }
            // Any Throwable, whether from lookup or from the call, yields false.
            return (boolean) handle.invoke(action);
        } catch (Throwable throwable) {
            LOGGER.debug("Could not query ParCool Action#isDoing", throwable);
            return false;
        }
    }

    private static Object invokeNoArg(Object target, String methodName) {
        // A null target, or any reflection failure, yields null, which callers treat as missing
        // data.
        if (target == null) {
            return null;
        }
        try {
            return PublicNoArgMethods.invoke(target, methodName);
        } catch (ReflectiveOperationException exception) {
            LOGGER.debug("Optional compatibility reflection failed on {}.{}",
                    target.getClass().getName(), methodName);
            return null;
        }
    }

    private static boolean isParCoolSuppressed(ServerPlayer player) {
        // An expired entry is removed on read, so stale windows do not accumulate.
        Long until = PARCOOL_SUPPRESSED_UNTIL.get(player.m_20148_());
        if (until == null) {
            return false;
        }
        if (player.m_9236_().m_46467_() > until) {
            PARCOOL_SUPPRESSED_UNTIL.remove(player.m_20148_());
            return false;
        }
        return true;
    }

    private static void cancelParCool(Event event, ServerPlayer player) {
        if (event.isCancelable()) {
            // Sprinting is stopped even when the event cannot be cancelled.
            event.setCanceled(true);
        }
        // Called whether or not the event could be cancelled.
        player.m_6858_(false);
    }

    private static int activeSuppressionTicks() {
        // Converts seconds to ticks at 20 per second, flooring the result at 0.
        return Math.max(0, (int) Math.round(
                EnduranceServerConfig.ACTIVE_RECOVERY_SUPPRESSION_SECONDS.get() * 20.0));
    }

    private static boolean parCoolBridgeEnabled() {
        // Requires both the global and the ParCool switches, plus Endurance ownership of external
        // stamina.
        return EnduranceServerConfig.EXTERNAL_COMPAT_ENABLED.get()
                && EnduranceServerConfig.PARCOOL_COMPAT_ENABLED.get()
                && enduranceOwnsExternalStamina();
    }

    /**
     * dueTick is the time from which flushVanillaAttackFallbacks may settle or charge this cost.
     */
    private record PendingVanillaAttack(long dueTick, double cost) { }
}
