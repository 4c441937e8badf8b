// The stand-in host's client: what Minecraft's client and Forge's client hooks do for the mod, plainly; not Mojang's or Forge's code.
package host;

import com.alrex.parcool.api.client.gui.ParCoolHUDEvent;
import com.google.common.collect.Multimap;
import com.mojang.datafixers.util.Either;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The one client of a client load. The first player to join is the local player: its twin is set on
 * Minecraft as the join packet would, and replaced on respawn or dimension change. Each frame draws
 * the level stages, then the HUD overlays, then any open screen, into a GuiGraphics that records it.
 */
public final class Client {
    private static final ResourceLocation FOOD_LEVEL = new ResourceLocation("minecraft", "food_level");
    private static final ResourceLocation PARCOOL_STAMINA = new ResourceLocation("parcool", "textures/gui/stamina.png");
    // Vanilla's ids for a weapon's own attack damage and speed, shown with the player's base added.
    private static final UUID BASE_ATTACK_DAMAGE = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    private static final UUID BASE_ATTACK_SPEED = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");
    private static final DecimalFormat AMOUNT = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private static Client current;

    public final Minecraft minecraft = new Minecraft();
    public final ForgeGui gui;
    // The mods list the config screen is opened from and returns to.
    public final Screen modsList = new Screen(Component.m_237113_("Mods")) {
    };
    private final ModLoader.LoadedMod mod;
    private final List<NamedGuiOverlay> overlays = new ArrayList<>();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private Player server;

    private Client(ModLoader.LoadedMod mod) {
        this.mod = mod;
        gui = new ForgeGui(minecraft, overlays);
        registerOverlays();
        mod.modBus().post(new RegisterClientReloadListenersEvent(reloadListeners));
        reloadResources();
        // The host's connection: these server events stand for the packets that reach the client first.
        listen(PlayerEvent.PlayerLoggedInEvent.class, event -> {
            if (minecraft.f_91074_ == null) {
                minecraft.f_91073_ = new ClientLevel();
                twin(event.getEntity());
            }
        });
        listen(PlayerEvent.PlayerRespawnEvent.class, event -> replaced(event.getEntity()));
        listen(PlayerEvent.PlayerChangedDimensionEvent.class, event -> replaced(event.getEntity()));
        listen(PlayerEvent.PlayerLoggedOutEvent.class, event -> {
            if (isLocal(event.getEntity())) {
                MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
                minecraft.f_91074_ = null;
                minecraft.f_91073_ = null;
                server = null;
            }
        });
    }

    /** Run by ModLoader at the end of a client load. */
    static void start(ModLoader.LoadedMod mod) {
        current = new Client(mod);
    }

    /** The client of the last client load. */
    public static Client get() {
        return current;
    }

    // Vanilla's HUD, then other loaded mods' stamina HUDs (drawing nothing here but ParCool's), then the mod's own.
    private void registerOverlays() {
        IGuiOverlay nothing = (gui, graphics, partialTick, width, height) -> {
        };
        RegisterGuiOverlaysEvent vanilla = new RegisterGuiOverlaysEvent("minecraft", overlays);
        vanilla.registerAboveAll("hotbar", nothing);
        vanilla.registerAboveAll("player_health", (gui, graphics, partialTick, width, height) -> {
            if (survival()) gui.leftHeight += 10;
        });
        vanilla.registerAboveAll("food_level", (gui, graphics, partialTick, width, height) -> {
            if (survival()) gui.rightHeight += 10;
        });
        if (ModList.get().isLoaded("epicfight")) {
            new RegisterGuiOverlaysEvent("epicfight", overlays).registerAbove(FOOD_LEVEL, "stamina_bar", nothing);
            // Some Epic Fight builds register their bar outside their own mod context, under "minecraft".
            vanilla.registerAbove(FOOD_LEVEL, "stamina_bar", nothing);
        }
        if (ModList.get().isLoaded("paraglider")) {
            new RegisterGuiOverlaysEvent("paraglider", overlays).registerAboveAll("stamina_wheel", nothing);
        }
        if (ModList.get().isLoaded("parcool")) {
            // ParCool posts its HUD event where it draws its stamina HUD, and draws nothing if it is cancelled.
            new RegisterGuiOverlaysEvent("parcool", overlays).registerAboveAll("hud", (gui, graphics, partialTick, width, height) -> {
                if (!MinecraftForge.EVENT_BUS.post(new ParCoolHUDEvent.RenderEvent())) {
                    graphics.m_280163_(PARCOOL_STAMINA, width - 22, height - 22, 0, 0, 16, 16, 16, 16);
                }
            });
        }
        mod.modBus().post(new RegisterGuiOverlaysEvent(mod.modId(), overlays));
    }

    private boolean survival() {
        LocalPlayer player = minecraft.f_91074_;
        return player != null && !player.m_7500_() && !player.m_5833_();
    }

    private <T extends Event> void listen(Class<T> type, Consumer<T> listener) {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, type, listener);
    }

    private boolean isLocal(Player player) {
        return minecraft.f_91074_ != null && minecraft.f_91074_.m_20148_().equals(player.m_20148_());
    }

    private void twin(Player player) {
        server = player;
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, player.m_20148_());
    }

    // The respawn packet gives the client a new player object.
    private void replaced(Player player) {
        if (isLocal(player)) {
            twin(player);
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone());
        }
    }

    /** A client resource reload (F3+T): every registered listener reloads from the client's resources. */
    public void reloadResources() {
        reloadListeners.forEach(listener -> listener.reload(minecraft.m_91098_()));
    }

    /**
     * One frame: the local player's game mode follows the server's, the level is drawn stage by
     * stage, then the HUD (unless hidden) and the open screen.
     */
    public GuiGraphics frame() {
        GuiGraphics graphics = new GuiGraphics();
        LocalPlayer player = minecraft.f_91074_;
        if (player != null) {
            player.setGameMode(server.m_7500_() ? GameType.CREATIVE
                    : server.m_5833_() ? GameType.SPECTATOR : GameType.SURVIVAL);
        }
        if (minecraft.f_91073_ != null) {
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, 1.0F));
            }
            if (!minecraft.f_91066_.f_92062_ || minecraft.f_91080_ != null) {
                gui.render(graphics, 1.0F);
            }
        }
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_88315_(graphics, 0, 0, 1.0F);
        }
        return graphics;
    }

    /** The mods list's "Config" button: the mod's registered factory builds the screen, which is opened. */
    public Screen openConfigScreen() {
        ConfigScreenHandler.ConfigScreenFactory factory = mod.context()
                .getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class)
                .orElseThrow(() -> new IllegalStateException(mod.modId() + " has no config screen"));
        minecraft.m_91152_(modsList);
        minecraft.m_91152_(factory.screenFunction().apply(minecraft, modsList));
        return minecraft.f_91080_;
    }

    /** An item's tooltip as the game builds it (name, then each slot's modifiers), after ItemTooltipEvent. */
    public List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        lines.add(Component.m_237110_("item." + id.m_135827_() + "." + id.m_135815_()));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            Multimap<Attribute, AttributeModifier> modifiers = stack.m_41638_(slot);
            if (!modifiers.isEmpty()) {
                lines.add(Component.m_237119_());
                lines.add(Component.m_237110_("item.modifiers." + slot.m_20751_()).m_130940_(ChatFormatting.GRAY));
                modifiers.forEach((attribute, modifier) -> {
                    Component line = modifierLine(attribute, modifier);
                    if (line != null) lines.add(line);
                });
            }
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, minecraft.f_91074_, lines));
        return lines;
    }

    // A weapon's own damage and speed show as totals with the player's base; others as +/- amounts.
    private Component modifierLine(Attribute attribute, AttributeModifier modifier) {
        double amount = modifier.m_22218_();
        boolean total = minecraft.f_91074_ != null
                && (modifier.getId().equals(BASE_ATTACK_DAMAGE) || modifier.getId().equals(BASE_ATTACK_SPEED));
        if (total) amount += minecraft.f_91074_.m_21051_(attribute).m_22115_();
        int operation = modifier.m_22217_().ordinal();
        double shown = operation > 0 ? amount * 100 : attribute == Attributes.f_22278_ ? amount * 10 : amount;
        Object[] args = {AMOUNT.format(Math.abs(shown)), Component.m_237110_(attribute.getDescriptionId())};
        if (total) {
            MutableComponent equals = Component.m_237110_("attribute.modifier.equals." + operation, args);
            return Component.m_237113_(" ").m_7220_(equals.m_130940_(ChatFormatting.DARK_GREEN));
        }
        if (amount == 0) return null;
        return Component.m_237110_("attribute.modifier." + (amount > 0 ? "plus." : "take.") + operation, args)
                .m_130940_(amount > 0 ? ChatFormatting.BLUE : ChatFormatting.RED);
    }

    /** The tooltip's elements as a screen lays them out, after RenderTooltipEvent.GatherComponents. */
    public List<Either<FormattedText, TooltipComponent>> renderTooltip(ItemStack stack) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        tooltip(stack).forEach(line -> elements.add(Either.left(line)));
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(elements));
        return elements;
    }
}
