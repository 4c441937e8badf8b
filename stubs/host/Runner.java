// The stand-in host's start: loads the mod and plays a short scripted session for one player; not Mojang's or Forge's code.
package host;

import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.IEnduranceData;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Arguments: [--config DIR] [--data PACK_DIR]... [--mods id,id] [--screen config]. Prints the player's
 * stamina once a second (20 ticks) while it sprints, jumps, attacks, draws a bow, takes a hit and rests,
 * with the HUD row a client frame drew. --screen config first opens the config screen and lists its widgets.
 */
public final class Runner {
    private Runner() {
    }

    public static void main(String[] args) {
        Path configDir = Path.of("run", "config");
        List<Path> dataPacks = new ArrayList<>();
        Set<String> mods = new LinkedHashSet<>();
        String screen = "";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--config" -> configDir = Path.of(args[i + 1]);
                case "--data" -> dataPacks.add(Path.of(args[i + 1]));
                case "--mods" -> mods.addAll(List.of(args[i + 1].split(",")));
                case "--screen" -> screen = args[i + 1];
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        Game game = Game.start(configDir, Dist.CLIENT, mods, dataPacks);
        ServerPlayer player = game.join(UUID.nameUUIDFromBytes("Runner".getBytes()));
        player.setOnGround(true);
        if (screen.equals("config")) {
            printConfigScreen(Client.get().openConfigScreen());
        } else if (!screen.isEmpty()) {
            throw new IllegalArgumentException("Unknown screen " + screen);
        }
        Zombie zombie = game.spawn(new Zombie(game.level));
        ItemStack bow = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "bow")));

        for (int second = 1; second <= 16; second++) {
            String action = switch (second) {
                case 1 -> {
                    player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
                    yield "puts on an iron chestplate";
                }
                case 2, 3, 4 -> {
                    player.m_6858_(true);
                    player.m_20334_(player.m_21133_(Attributes.f_22279_), 0, 0);
                    yield "sprints";
                }
                case 5 -> {
                    player.m_6858_(false);
                    player.m_20334_(0, 0, 0);
                    player.jumpFromGround();
                    yield "jumps and attacks: " + (game.attack(player, zombie) ? "hit" : "refused");
                }
                case 6, 7 -> {
                    if (!player.isUsingItem()) {
                        game.startUsing(player, bow);
                    }
                    yield "draws a bow";
                }
                case 8 -> {
                    player.m_5810_();
                    yield "is hit by a zombie: " + (game.hurt(player, new DamageSource("mob", zombie), 4.0F) ? "hurt" : "refused");
                }
                default -> "rests";
            };
            game.tick(20);
            IEnduranceData data = EnduranceCapabilities.get(player).orElse(null);
            System.out.printf(Locale.ROOT, "%2ds %-40s stamina %6.2f / %6.2f%s  speed %.4f%n", second, action,
                    data.stamina(), data.maxStamina(player), data.broken() ? " (broken)" : "",
                    player.m_21133_(Attributes.f_22279_));
            System.out.println("    HUD " + hudRow(Client.get().frame()));
        }
    }

    // The mod's stamina icons, left to right, by texture name (iab_stamina_full.png -> full).
    private static String hudRow(GuiGraphics frame) {
        return frame.drawn.stream().filter(drawn -> drawn instanceof GuiGraphics.Blit blit
                        && blit.texture().m_135815_().startsWith("textures/gui/iab_stamina_"))
                .map(drawn -> (GuiGraphics.Blit) drawn).sorted((a, b) -> Integer.compare(a.x(), b.x()))
                .map(blit -> blit.texture().m_135815_().replaceAll(".*iab_stamina_|\\.png$", ""))
                .collect(Collectors.joining(" "));
    }

    // Each widget with its place: buttons by label, text boxes by the text they hold.
    private static void printConfigScreen(Screen screen) {
        System.out.printf(Locale.ROOT, "Config screen %dx%d:%n", screen.f_96543_, screen.f_96544_);
        for (AbstractWidget widget : screen.m_6702_()) {
            String label = widget instanceof EditBox box ? "[" + box.m_94155_() + "]" : widget.m_6035_().getString();
            System.out.printf(Locale.ROOT, "  %3d,%3d  %s%n", widget.m_252754_(), widget.m_252907_(), label);
        }
        screen.m_7379_();
    }
}
