/*
 * Links this mod's stamina to an optional other mod's client events without compile-time
 * references to it. On client setup, registerEvent looks up each event class by name and adds a
 * Forge bus listener for it. HUD render events go to hideParCoolHud, and action start or continue
 * attempts go to blockExhaustedFastRun. Both handlers cancel the event based on
 * EnduranceClientConfig or ClientStaminaState, reading its player and action reflectively.
 */
package com.obvilin.endurance.client;

import com.obvilin.endurance.config.EnduranceClientConfig;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "endurance_and_stamina", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ExternalStaminaClientCompat {
    private ExternalStaminaClientCompat() {}

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // Returns before any class lookup when the other mod is not loaded, so none of its classes
        // are touched.
        if (!ModList.get().isLoaded("parcool")) {
            return;
        }

        // HIGHEST makes the HUD cancel run before other listeners, while the action checks at
        // LOWEST run after them.
        registerEvent("com.alrex.parcool.api.client.gui.ParCoolHUDEvent$RenderEvent", EventPriority.HIGHEST,
                ExternalStaminaClientCompat::hideParCoolHud);
        registerEvent("com.alrex.parcool.api.unstable.action.ParCoolActionEvent$TryToStartEvent", EventPriority.LOWEST,
                ExternalStaminaClientCompat::blockExhaustedFastRun);
        registerEvent("com.alrex.parcool.api.unstable.action.ParCoolActionEvent$TryToContinueEvent", EventPriority.LOWEST,
                ExternalStaminaClientCompat::blockExhaustedFastRun);
    }

    // Event classes are resolved by name so the other mod stays an optional dependency.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerEvent(String className, EventPriority priority, Consumer<Event> handler) {
        try {
            Class eventClass = Class.forName(className);
            // With receiveCanceled set to false, this listener is not called for events that an
            // earlier listener already cancelled.
            MinecraftForge.EVENT_BUS.addListener(priority, false, eventClass, handler);
        } catch (ClassNotFoundException ignored) {
        }
    }

    private static void hideParCoolHud(final Event event) {
        // The config value is read on every event, so a change takes effect without registering
        // again.
        if (EnduranceClientConfig.HIDE_EXTERNAL_STAMINA_HUDS.get() && event.isCancelable()) {
            event.setCanceled(true);
        }
    }

    /**
     * Cancels a FastRun start or continue only for the local player, and only when stamina
     * is broken or at or below zero.
     */
    private static void blockExhaustedFastRun(final Event event) {
        Player player = player(event);
        // Only the client's own f_91074_ player counts; an event with no readable player, or with
        // m_7500_ or m_5833_ true, is left alone.
        if (player == null || player != Minecraft.m_91087_().f_91074_ || player.m_7500_() || player.m_5833_()) {
            return;
        }
        if ((!ClientStaminaState.broken() && ClientStaminaState.stamina() > 0.0D) || !"FastRun".equals(actionName(event))) {
            return;
        }
        if (event.isCancelable()) {
            event.setCanceled(true);
            player.m_6858_(false);
        }
    }

    private static Player player(final Event event) {
        Object player = invoke(event, "getPlayer");
        return player instanceof Player playerEntity ? playerEntity : null;
    }

    private static String actionName(final Event event) {
        Object action = invoke(event, "getAction");
        // Matching uses the simple class name, so a missing action gives an empty name that never
        // equals FastRun.
        return action == null ? "" : action.getClass().getSimpleName();
    }

    private static Object invoke(final Object target, final String method) {
        try {
            // Any failure, including an exception thrown inside the called method, yields null
            // instead of propagating.
            return target.getClass().getMethod(method).invoke(target);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }
}
