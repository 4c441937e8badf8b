// The stand-in host's game: one integrated server that posts what Minecraft and Forge post, plainly; not Mojang's or Forge's code.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.obvilin.api.BlockType;
import com.obvilin.api.ObviLinDamageEvent;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class Game {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server);
    public final List<LivingEntity> entities = new ArrayList<>();
    /** The world's saved player data by UUID; a test or runner may put an old world's save here first. */
    public final Map<UUID, CompoundTag> playerData = new HashMap<>();
    private final List<Path> dataPacks;
    /** How Iron and Blood says the next landed hits were met; a test may set a guard or parry. */
    public BlockType ironAndBloodBlock = BlockType.NONE;

    public Game(List<Path> dataPacks) {
        this.dataPacks = List.copyOf(dataPacks);
        reloadData();
    }

    /** Loads the mod (see ModLoader) and starts a server on the given data packs. */
    public static Game start(Path configDir, Dist dist, Set<String> otherMods, List<Path> dataPacks) {
        ModLoader.load(configDir, dist, otherMods);
        return new Game(dataPacks);
    }

    /** As a server start or /reload: reload listeners read the data packs, then tags, then the sync to players. */
    public void reloadData() {
        ResourceManager data = new MultiPackResourceManager("data", dataPacks);
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        event.getListeners().forEach(listener -> listener.reload(data));
        ForgeRegistries.ITEMS.bindTags(readItemTags(data));
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent());
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.m_6846_(), null));
    }

    // data/<ns>/tags/items/<path>.json holds {"values": [item ids or #tag ids]}.
    private static Map<TagKey<Item>, List<Item>> readItemTags(ResourceManager data) {
        Map<ResourceLocation, List<String>> raw = new HashMap<>();
        data.m_214159_("tags/items", id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            String path = file.m_135815_();
            ResourceLocation tag = new ResourceLocation(file.m_135827_(),
                    path.substring("tags/items/".length(), path.length() - ".json".length()));
            raw.put(tag, readValues(resource));
        });
        Map<TagKey<Item>, List<Item>> tags = new HashMap<>();
        raw.keySet().forEach(tag -> tags.put(TagKey.m_203882_(Registries.f_256913_, tag), resolve(tag, raw, new HashSet<>())));
        return tags;
    }

    private static List<String> readValues(Resource resource) {
        try (Reader reader = resource.m_215508_()) {
            List<String> values = new ArrayList<>();
            for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                values.add(value.getAsString());
            }
            return values;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static List<Item> resolve(ResourceLocation tag, Map<ResourceLocation, List<String>> raw, Set<ResourceLocation> seen) {
        List<Item> items = new ArrayList<>();
        if (!seen.add(tag)) {
            return items;
        }
        for (String value : raw.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) {
                items.addAll(resolve(new ResourceLocation(value.substring(1)), raw, seen));
            } else if (ForgeRegistries.ITEMS.containsKey(new ResourceLocation(value))) {
                items.add(ForgeRegistries.ITEMS.getValue(new ResourceLocation(value)));
            }
        }
        return items;
    }

    /** A player logs in: loads its saved data, joins the level and the player list, then gets the data-pack sync. */
    public ServerPlayer join(UUID id) {
        ServerPlayer player = new ServerPlayer(level, id);
        if (playerData.containsKey(id)) {
            player.load(playerData.get(id));
        }
        server.m_6846_().m_11314_().add(player);
        spawn(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.m_6846_(), player));
        return player;
    }

    public <T extends LivingEntity> T spawn(T entity) {
        if (!MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, level))) {
            entities.add(entity);
        }
        return entity;
    }

    /** A player leaves and is saved; for the local player, host.Client first posts the client's LoggingOut. */
    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerData.put(player.m_20148_(), player.saveWithoutId(new CompoundTag()));
        server.m_6846_().m_11314_().remove(player);
        remove(player);
    }

    private void remove(LivingEntity entity) {
        entities.remove(entity);
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity));
    }

    /** Respawn or return from the End: a new player object takes the old one's place and data. */
    public ServerPlayer respawn(ServerPlayer original, boolean wasDeath) {
        remove(original);
        server.m_6846_().m_11314_().remove(original);
        original.invalidateCaps();
        ServerPlayer replacement = new ServerPlayer(level, original.m_20148_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(replacement, original, wasDeath));
        server.m_6846_().m_11314_().add(replacement);
        spawn(replacement);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(replacement));
        return replacement;
    }

    public void changeDimension(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    /** One server tick: every entity ticks as Player.tick and LivingEntity.tick order it, then queued tasks run. */
    public void tick() {
        level.tickTime();
        for (LivingEntity entity : List.copyOf(entities)) {
            entity.f_19797_++;
            Player player = entity instanceof Player p ? p : null;
            if (player != null) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            }
            if (!MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(entity))) {
                entity.tickEffects();
                if (entity.isUsingItem()) {
                    tickUse(entity);
                }
                if (entity instanceof Mob mob) {
                    mob.f_21345_.tick();
                }
                move(entity);
            }
            if (player != null) {
                player.m_36324_().tick(player);
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            }
            // As LivingEntity.tickDeath: a dead mob lies 20 ticks, then leaves the level; players wait to respawn.
            if (player == null && !entity.m_6084_() && ++entity.deathTime >= 20) {
                remove(entity);
            }
        }
        server.runAllTasks();
    }

    // Travel by the motion; there is no terrain, so an entity on the ground lands at once.
    private static void move(LivingEntity entity) {
        Vec3 motion = entity.m_20184_();
        entity.setPos(entity.m_20185_() + motion.f_82479_, entity.m_20186_() + motion.f_82480_, entity.m_20189_() + motion.f_82481_);
        if (entity.m_20096_()) {
            entity.m_20334_(motion.f_82479_, 0, motion.f_82481_);
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /**
     * Right-click with an item: a player's RightClickItem may refuse it; a loaded crossbow then fires at once,
     * without starting a use; anything else starts being used, which Forge's Start event may refuse.
     */
    public boolean startUsing(LivingEntity entity, ItemStack stack) {
        if (entity instanceof Player player && MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, stack))) {
            return false;
        }
        if (stack.m_41720_() instanceof CrossbowItem && CrossbowItem.m_40932_(stack)) {
            CrossbowItem.m_40884_(stack, false);
            return true;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(entity, stack))) {
            return false;
        }
        entity.startUsingItem(stack);
        return true;
    }

    // A cancelled Tick stops the use; a crossbow held for its charge duration is loaded.
    private void tickUse(LivingEntity entity) {
        ItemStack stack = entity.m_21211_();
        if (MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(entity, stack))) {
            entity.m_5810_();
            return;
        }
        if (stack.m_41720_() instanceof CrossbowItem && entity.tickUsingItem() >= CrossbowItem.m_40939_(stack)) {
            CrossbowItem.m_40884_(stack, true);
            entity.m_5810_();
        }
    }

    /** A player's swing at a target: Forge's AttackEntityEvent may refuse it, else the hit lands. */
    public boolean attack(Player player, LivingEntity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player))) {
            return false;
        }
        return hurt(target, new DamageSource("player", player), (float) player.m_21133_(Attributes.f_22281_));
    }

    /** Damage as LivingEntity.hurt posts it: LivingAttackEvent may refuse, LivingDamageEvent sets the amount taken. */
    public boolean hurt(LivingEntity target, DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(target, source, amount))) {
            return false;
        }
        float dealt = amount;
        if (ModList.get().isLoaded("iron_and_blood")) {
            // Iron and Blood splits the landed hit; its listeners may raise the HP part or its floor.
            ObviLinDamageEvent hit = new ObviLinDamageEvent(target, source.m_7639_() instanceof LivingEntity attacker
                    ? attacker : null, ironAndBloodBlock, amount, amount, amount);
            MinecraftForge.EVENT_BUS.post(hit);
            dealt = (float) Math.max(hit.getHpDamage(), hit.getVulnerabilityFloorHp());
        }
        LivingDamageEvent damage = new LivingDamageEvent(target, source, dealt);
        if (MinecraftForge.EVENT_BUS.post(damage)) {
            return false;
        }
        target.setHealth(target.getHealth() - damage.getAmount());
        return true;
    }
}
