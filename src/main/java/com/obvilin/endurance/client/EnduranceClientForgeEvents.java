/*
 * Hooks client-side Forge events to show an equipment weight line in item tooltips, hide three
 * external stamina HUD overlays when configured, and draw a full-screen desaturation pass as
 * stamina runs low. Tooltip handling gets a weight from EquipmentWeightResolver, strips any
 * existing weight lines, and inserts one after the slot's attribute block, keeping a bloodstain
 * line directly below it. The render handler reads ClientStaminaState each frame and lazily builds
 * a PostChain, cached in static fields together with the last window size and a failure latch.
 * resetShader disposes that state; the clone, logout and effect-off paths call it, so the chain is
 * rebuilt on next use.
 */
package com.obvilin.endurance.client;

import com.obvilin.endurance.config.EnduranceClientConfig;
import com.obvilin.endurance.weight.EquipmentWeightProfileLoader;
import com.obvilin.endurance.weight.EquipmentWeightResolver;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "endurance_and_stamina", value = Dist.CLIENT)
public final class EnduranceClientForgeEvents {

   private static final Logger LOGGER = LogUtils.getLogger();
   /**
    * Overlay ids that hideExternalStaminaOverlay cancels, each compared by equality against the
    * overlay's id.
    */
   private static final ResourceLocation EPICFIGHT_STAMINA_BAR = new ResourceLocation("epicfight", "stamina_bar");
   private static final ResourceLocation EPICFIGHT_ALT_STAMINA_BAR = new ResourceLocation("minecraft", "stamina_bar");
   private static final ResourceLocation PARAGLIDER_STAMINA_WHEEL = new ResourceLocation("paraglider", "stamina_wheel");
   private static final ResourceLocation SHADER = new ResourceLocation("endurance_and_stamina", "shaders/post/low_stamina_desaturate.json");

   /**
    * Built lazily by ensurePostChain and closed by resetShader; null means not built yet.
    */
   private static PostChain postChain;
   /**
    * Pass list taken from postChain by reflection; render sets the desaturation uniform on entry 0
    * only.
    */
   private static List<PostPass> postPasses;
   /**
    * Window size last pushed to postChain; -1 forces a resize on the first frame after a rebuild.
    */
   private static int lastWidth = -1;
   private static int lastHeight = -1;
   private static boolean initializationFailed;

   private EnduranceClientForgeEvents() {}

   /**
    * Lowest priority makes this run after other handlers, so their weight and attribute lines are
    * already present to be replaced or skipped. Armor uses armorWeight; anything else is treated
    * as a main-hand weapon, and an "unarmed" category or a weight of zero or less adds nothing.
    */
   @SubscribeEvent(priority = EventPriority.LOWEST)
   public static void equipmentWeightTooltip(final ItemTooltipEvent event) {
      final ItemStack stack = event.getItemStack();
      final EquipmentSlot armorSlot = armorSlot(stack);
      final EquipmentSlot slot;
      final double weight;
      if (armorSlot != null) {
         slot = armorSlot;
         weight = EquipmentWeightResolver.armorWeight(stack, slot);
      } else {
         slot = EquipmentSlot.MAINHAND;
         final String category = EquipmentWeightResolver.classifyWeapon(stack);
         if ("unarmed".equals(category)) {
            return;
         }
         weight = EquipmentWeightResolver.weaponWeight(stack, category);
      }
      if (weight <= 0.0D) {
         return;
      }
      final List<Component> tooltip = event.getToolTip();
      // Drops weight lines from any source, including this handler's own key, so the tooltip ends
      // with exactly one.
      tooltip.removeIf(EnduranceClientForgeEvents::isEquipmentWeightLine);
      // The bloodstain line is taken out before the index is computed so it can be put back right
      // under the weight line.
      final Component bloodstain = removeBloodstainLine(tooltip);
      final int insertionIndex = equipmentAttributeInsertionIndex(tooltip, slot);
      // Locale.ROOT keeps the decimal point fixed regardless of user locale; e.g. 3.456 becomes
      // "3.46".
      tooltip.add(insertionIndex, Component.m_237110_(
            "tooltip.endurance_and_stamina.weight",
            String.format(Locale.ROOT, "%.2f", weight)
      ).m_130940_(ChatFormatting.BLUE));
      if (bloodstain != null) {
         tooltip.add(insertionIndex + 1, bloodstain);
      }
   }

   /**
    * Hands the gathered elements to relocateWeightLine after all other handlers have added theirs.
    */
   @SubscribeEvent(priority = EventPriority.LOWEST)
   public static void gatherTooltipComponents(final RenderTooltipEvent.GatherComponents event) {
      EnduranceTooltipIconCompatibility.relocateWeightLine(event.getTooltipElements());
   }

   /**
    * Prefers the slot Equipable reports when m_254934_ holds for it, then falls back to scanning
    * slots for modifiers. A null result makes the tooltip handler treat the item as a weapon.
    */
   private static EquipmentSlot armorSlot(final ItemStack stack) {
      final Equipable equipable = Equipable.m_269088_(stack);
      if (equipable != null && equipable.m_40402_().m_254934_()) {
         return equipable.m_40402_();
      }

      // The first slot, in head, chest, legs, feet order, with an armor or armor toughness modifier
      // is used.
      for (final EquipmentSlot slot : new EquipmentSlot[] {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
      }) {
         if (!stack.m_41638_(slot).get(Attributes.f_22284_).isEmpty()
               || !stack.m_41638_(slot).get(Attributes.f_22285_).isEmpty()) {
            return slot;
         }
      }
      return null;
   }

   /**
    * Returns the index just past the header for this slot and the run of attribute or
    * tooltip.iron_and_blood lines after it. E.g. [name, blank, header, +5 armor, +2 toughness,
    * lore] finds the header at 2, passes 3 and 4, and returns 5. Without a header the line goes
    * after the item name at 1, or at 0 in an empty tooltip.
    */
   private static int equipmentAttributeInsertionIndex(final List<Component> tooltip, final EquipmentSlot slot) {
      final String headerKey = "item.modifiers." + slot.m_20751_();
      int headerIndex = -1;
      for (int index = 0; index < tooltip.size(); index++) {
         if (hasTranslationKey(tooltip.get(index), headerKey::equals)) {
            headerIndex = index;
            break;
         }
      }
      if (headerIndex < 0) {
         return Math.min(1, tooltip.size());
      }

      int insertionIndex = headerIndex + 1;
      while (insertionIndex < tooltip.size()) {
         final Component line = tooltip.get(insertionIndex);
         if (!isEquipmentAttributeLine(line) && !isObviLinEquipmentStandard(line)) {
            break;
         }
         insertionIndex++;
      }
      return insertionIndex;
   }

   private static boolean isEquipmentAttributeLine(final Component component) {
      if (hasTranslationKey(component, key -> key.startsWith("attribute.modifier.")
            || key.startsWith("attribute.name."))) {
         return true;
      }

      final String text = component.getString().trim().toLowerCase(Locale.ROOT);
      // Fallback for lines without a matching key: a signed number with optional decimals and
      // percent sign, whitespace, then a combat word, e.g. "+5 armor" or "-10% attack speed".
      return text.matches("^[+\\-]?\\d+(?:[.,]\\d+)?%?\\s+.*(attack|damage|speed|armor|armour|toughness|stun|impact|knockback|defense|defence).*$");
   }

   /**
    * Lines keyed tooltip.iron_and_blood.* count as part of the attribute block, so the weight goes
    * after them.
    */
   private static boolean isObviLinEquipmentStandard(final Component component) {
      return hasTranslationKey(component, key -> key.startsWith("tooltip.iron_and_blood."));
   }

   /**
    * Removes and returns only the first bloodstain line, or null when there is none.
    */
   private static Component removeBloodstainLine(final List<Component> tooltip) {
      for (int index = 0; index < tooltip.size(); index++) {
         final Component component = tooltip.get(index);
         if (hasTranslationKey(component, key -> "tooltip.iron_and_blood.bloodstain".equals(key))) {
            tooltip.remove(index);
            return component;
         }
      }
      return null;
   }

   /**
    * Catches weight lines from other sources by key, or by text: a label word with a number or
    * unit, or a bare label with an optional colon. "Weight: 4.2" matches and "Mass" alone matches,
    * but "4.2 kg" does not because it has no label.
    */
   private static boolean isEquipmentWeightLine(final Component component) {
      if (containsWeightTranslation(component)) {
         return true;
      }

      final String text = component.getString().trim().toLowerCase(Locale.ROOT);
      // Blank lines are never removed, even though the patterns below could not match them anyway.
      if (text.isEmpty()) {
         return false;
      }

      final boolean number = text.matches(".*[+\\-]?\\d+(?:[.,]\\d+)?.*");
      final boolean unit = text.matches(".*(?:\\bkg\\b|kilograms?|\\blbs?\\b|pounds?|公斤|千克|公斤重).*");
      final boolean label = text.matches(".*(?:\\bweight\\b|\\bencumbrance\\b|\\bequipment load\\b|\\bmass\\b|\\bheft\\b|重量|負重|负重|質量|质量).*");
      return label && (number || unit)
            || text.matches("^(?:weight|encumbrance|equipment load|mass|heft|重量|負重|负重|質量|质量)\\s*[:：]?$");
   }

   private static boolean containsWeightTranslation(final Component component) {
      return hasTranslationKey(component, EnduranceClientForgeEvents::isWeightTranslationKey);
   }

   /**
    * Depth-first search that tests the string from m_237508_ when the contents are
    * TranslatableContents, then any Component arguments, then each sibling, stopping at the first
    * hit.
    */
   private static boolean hasTranslationKey(final Component component, final Predicate<String> predicate) {
      if (component.m_214077_() instanceof final TranslatableContents translated) {
         if (predicate.test(translated.m_237508_())) {
            return true;
         }
         for (final Object argument : translated.m_237523_()) {
            if (argument instanceof final Component nested && hasTranslationKey(nested, predicate)) {
               return true;
            }
         }
      }

      for (final Component sibling : component.m_7360_()) {
         if (hasTranslationKey(sibling, predicate)) {
            return true;
         }
      }
      return false;
   }

   /**
    * A null key becomes empty and matches nothing. A weight word must be bounded by start, end,
    * dot, underscore or hyphen, so "item.mod.weight" and "x.weight_kg.y" match but "lightweight"
    * does not.
    */
   private static boolean isWeightTranslationKey(final String key) {
      final String normalized = key == null ? "" : key.toLowerCase(Locale.ROOT);
      return normalized.equals("tooltip.endurance_and_stamina.weight")
            || normalized.equals("kgweight")
            || normalized.matches(".*(?:^|[._-])(?:weight|weight_kg|kgweight|encumbrance|equipment_load|mass|heft)(?:$|[._-]).*");
   }

   /**
    * Works only while the config flag is on; cancelling the Pre event keeps the matching overlay
    * from drawing.
    */
   @SubscribeEvent
   public static void hideExternalStaminaOverlay(final RenderGuiOverlayEvent.Pre event) {
      if (!EnduranceClientConfig.HIDE_EXTERNAL_STAMINA_HUDS.get()) {
         return;
      }

      final var overlay = event.getOverlay();
      final ResourceLocation id = overlay.id();
      if (EPICFIGHT_STAMINA_BAR.equals(id)
            || EPICFIGHT_ALT_STAMINA_BAR.equals(id)
            || PARAGLIDER_STAMINA_WHEEL.equals(id)) {
         event.setCanceled(true);
      }
   }

   /**
    * Clone clears stamina and the shader but keeps the server weight snapshot, which only logout
    * drops.
    */
   @SubscribeEvent
   public static void playerClone(final ClientPlayerNetworkEvent.Clone event) {
      ClientStaminaState.reset();
      resetShader();
   }

   @SubscribeEvent
   public static void playerLogout(final ClientPlayerNetworkEvent.LoggingOut event) {
      ClientStaminaState.reset();
      EquipmentWeightProfileLoader.clearServerSnapshot();
      resetShader();
   }

   @SubscribeEvent
   public static void render(final RenderLevelStageEvent event) {
      // Filtering to one stage makes the pass run once per frame, after the world has drawn.
      if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
         return;
      }

      // Turning the effect off releases the chain at once instead of keeping it for later.
      if (!EnduranceClientConfig.LOW_STAMINA_EFFECT.get()) {
         resetShader();
         return;
      }

      final Minecraft minecraft = Minecraft.m_91087_();
      final Player player = minecraft.f_91074_;
      // With no player, when m_7500_ or m_5833_ holds, or without a recent sync, nothing is drawn
      // but the chain is kept.
      if (player == null
            || player.m_7500_()
            || player.m_5833_()
            || !ClientStaminaState.hasRecentSync()) {
         return;
      }

      // Clamps stamina over max to [0, 1], with max floored at 1 so zero cannot divide. E.g. 15 of
      // 60 gives 0.25; stamina 3 with max 0 gives 3, clamped to 1.
      final double ratio = Math.max(
            0.0D,
            Math.min(1.0D, ClientStaminaState.stamina() / Math.max(1.0D, ClientStaminaState.maxStamina()))
      );
      final float desaturation = LowStaminaVisualProfile.desaturation(ratio);
      // Returning before ensurePostChain means the chain is not built while the profile reports no
      // desaturation.
      if (desaturation <= 0.0F || !ensurePostChain(minecraft)) {
         return;
      }

      // Only the first pass receives the desaturation value each frame.
      postPasses.get(0).m_110074_().m_108960_("desaturation").m_5985_(desaturation);
      try {
         postChain.m_110023_(event.getPartialTick());
      } finally {
         // Rebind the main render target after the post chain has drawn.
         minecraft.m_91385_().m_83947_(false);
      }
   }

   /**
    * Closes the chain, then clears the size cache and the failure latch so the next active frame
    * rebuilds from scratch. With no chain it only resets the fields.
    */
   static void resetShader() {
      if (postChain != null) {
         postChain.close();
      }
      postChain = null;
      postPasses = null;
      lastWidth = -1;
      lastHeight = -1;
      initializationFailed = false;
   }

   /**
    * Returns true when a usable chain exists, building it on first use and resizing it when the
    * window size changed.
    */
   private static boolean ensurePostChain(final Minecraft minecraft) {
      // A failure is latched so a broken shader is not rebuilt and logged every frame. Only
      // resetShader clears it, on clone, logout, resource reload or when the effect is switched
      // off.
      if (initializationFailed) {
         return false;
      }
      try {
         if (postChain == null) {
            postChain = new PostChain(
                  minecraft.m_91097_(),
                  minecraft.m_91098_(),
                  minecraft.m_91385_(),
                  SHADER
            );
            postPasses = resolvePostPasses(postChain);
            // An empty pass list is treated as failure so render never reads entry 0 of an empty
            // list.
            if (postPasses.isEmpty()) {
               throw new IOException("Low-stamina post chain contains no passes");
            }
         }
         final int width = minecraft.m_91268_().m_85441_();
         final int height = minecraft.m_91268_().m_85442_();
         if (width != lastWidth || height != lastHeight) {
            postChain.m_110025_(width, height);
            lastWidth = width;
            lastHeight = height;
         }
         return true;
      } catch (IOException | ReflectiveOperationException | RuntimeException exception) {
         initializationFailed = true;
         LOGGER.warn("Could not initialize the low-stamina desaturation shader.", exception);
         return false;
      }
   }

   // Reads the chain's private pass list, trying the deobfuscated name before the SRG name.
   @SuppressWarnings("unchecked")
   private static List<PostPass> resolvePostPasses(final PostChain chain) throws ReflectiveOperationException {
      Field passesField;
      try {
         passesField = PostChain.class.getDeclaredField("passes");
      } catch (final NoSuchFieldException ignored) {
         passesField = PostChain.class.getDeclaredField("f_110009_");
      }
      // setAccessible is needed to read the field at all; the cast relies on the field holding
      // PostPass entries.
      passesField.setAccessible(true);
      return (List<PostPass>) passesField.get(chain);
   }
}
