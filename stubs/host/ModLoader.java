// The stand-in host's mod loader: what Forge's loader does for this mod, plainly; not Forge's code.
package host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/** Finds the mod's @Mod class, constructs it and posts the loading events in Forge's order. */
public final class ModLoader {
    /** Where the mod's own classes live, in a directory or a jar on the classpath. */
    private static final String MOD_PACKAGE = "com/obvilin/endurance";

    /** What a load produced: the mod, its event bus and what it registered with the loader. */
    public record LoadedMod(String modId, Object instance, IEventBus modBus, ModLoadingContext context) {
    }

    private static final Map<EntityType<? extends LivingEntity>, Map<Attribute, Double>> VANILLA_ATTRIBUTES =
            new LinkedHashMap<>();
    private static List<ModConfig> loadedConfigs = List.of();
    /** The @Mod.EventBusSubscriber stand-ins of each optional mod, registered only when it is loaded. */
    private static final Map<String, List<String>> OPTIONAL_SUBSCRIBERS = Map.of(
            "epicfight", List.of("yesman.epicfight.world.capabilities.EpicFightCapabilities"),
            "magistuarmory", List.of("com.magistuarmory.item.ModItems"));

    private ModLoader() {
    }

    /**
     * Loads the mod as the given side would, with its configs in configDir and the optional mods in
     * otherMods counted as loaded. May run again in the same JVM: buses, mod list, configs
     * and entity attributes start afresh each time.
     */
    public static LoadedMod load(Path configDir, Dist dist, Set<String> otherMods) {
        reset(configDir, dist);
        List<Class<?>> classes = scanModClasses();
        Class<?> modClass = classes.stream().filter(type -> type.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class under " + MOD_PACKAGE));
        String modId = modClass.getAnnotation(Mod.class).value();
        Set<String> mods = new HashSet<>(otherMods);
        mods.addAll(List.of(modId, "minecraft", "forge"));
        ModList.set(mods);

        IEventBus forgeModBus = new EventBus();
        ForgeMod.register(forgeModBus);
        IEventBus modBus = new EventBus();
        ModLoadingContext context = new ModLoadingContext(modBus);
        ModLoadingContext.setActive(context);
        Object instance = construct(modClass);
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) {
                subscribe(type, subscriber, dist, modBus);
            }
        }
        // The loaded optional mods' own subscribers (their stand-ins), e.g. Epic Fight's capability attacher.
        for (String optional : otherMods) {
            for (String name : OPTIONAL_SUBSCRIBERS.getOrDefault(optional, List.of())) {
                Class<?> type = optionalClass(name);
                subscribe(type, type.getAnnotation(Mod.EventBusSubscriber.class), dist, modBus);
            }
        }

        // Forge fires RegisterEvent once for every registry, but this loader fires it only for
        // attributes and items, and on Forge's own bus before the mod's.
        for (ForgeRegistry<?> registry : List.of(ForgeRegistries.ATTRIBUTES, ForgeRegistries.ITEMS)) {
            forgeModBus.post(new RegisterEvent(registry));
            modBus.post(new RegisterEvent(registry));
        }
        // Forge gives every living entity its own attributes before mods add theirs.
        Attribute stepHeight = ForgeMod.STEP_HEIGHT_ADDITION.get();
        EntityType.livingTypes().forEach(type -> type.defaultAttributes().put(stepHeight, stepHeight.getDefaultValue()));
        modBus.post(new RegisterCapabilitiesEvent());
        Map<EntityType<? extends LivingEntity>, Map<Attribute, Double>> attributes = new LinkedHashMap<>();
        EntityType.livingTypes().forEach(type -> attributes.put(type, type.defaultAttributes()));
        modBus.post(new EntityAttributeModificationEvent(attributes));

        List<ModConfig> configs = new ArrayList<>();
        for (ModConfig config : context.getConfigs()) {
            // Client configs exist only on the client, as in Forge.
            if (config.getType() != ModConfig.Type.CLIENT || dist == Dist.CLIENT) {
                // Server configs are read here too, from configDir, whereas Forge loads them only
                // when a server starts, from that world's serverconfig folder.
                loadConfig(config, configDir);
                configs.add(config);
                modBus.post(new ModConfigEvent.Loading(config));
            }
        }
        loadedConfigs = configs;
        LoadedMod loaded = new LoadedMod(modId, instance, modBus, context);
        // Of Forge's lifecycle events only client setup is posted here. FMLCommonSetupEvent,
        // EntityAttributeCreationEvent and the inter-mod and load-complete events never reach the
        // mod.
        if (dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
            Client.start(loaded);
        }
        return loaded;
    }

    private static void subscribe(Class<?> type, Mod.EventBusSubscriber subscriber, Dist dist, IEventBus modBus) {
        if (Arrays.asList(subscriber.value()).contains(dist)) {
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
    }

    private static Class<?> optionalClass(String name) {
        try {
            return Class.forName(name, true, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException("Missing optional-mod stand-in " + name, exception);
        }
    }

    private static void reset(Path configDir, Dist dist) {
        ((EventBus) MinecraftForge.EVENT_BUS).clear();
        loadedConfigs.forEach(config -> config.getSpec().setConfig(null));
        loadedConfigs = List.of();
        if (VANILLA_ATTRIBUTES.isEmpty()) {
            EntityType.livingTypes().forEach(type -> VANILLA_ATTRIBUTES.put(type, Map.copyOf(type.defaultAttributes())));
        }
        VANILLA_ATTRIBUTES.forEach((type, defaults) -> {
            type.defaultAttributes().clear();
            type.defaultAttributes().putAll(defaults);
        });
        FMLEnvironment.dist = dist;
        FMLPaths.CONFIGDIR.set(configDir);
        try {
            Files.createDirectories(configDir);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Reads <config dir>/<file name> as TOML, writing it with defaults and comments when missing or incomplete. */
    private static void loadConfig(ModConfig config, Path configDir) {
        CommentedFileConfig file = CommentedFileConfig.builder(configDir.resolve(config.getFileName()))
                .sync().preserveInsertionOrder().build();
        file.load();
        config.getSpec().setConfig(file);
    }

    private static Object construct(Class<?> modClass) {
        try {
            return modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException exception) {
            // A runtime exception from the mod's constructor is rethrown unchanged, whereas
            // Forge's loader turns constructor failures into mod loading errors.
            if (exception.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            throw new IllegalStateException("Mod constructor failed", exception.getCause());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), exception);
        }
    }

    private static List<Class<?>> scanModClasses() {
        ClassLoader loader = ModLoader.class.getClassLoader();
        Set<String> names = new HashSet<>();
        try {
            for (URL root : Collections.list(loader.getResources(MOD_PACKAGE))) {
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    // Uncached, so closing this jar leaves the class loader's copy open.
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        jar.stream().map(entry -> entry.getName())
                                .filter(name -> name.startsWith(MOD_PACKAGE + "/") && name.endsWith(".class"))
                                .forEach(names::add);
                    }
                } else {
                    Path directory = Path.of(root.toURI());
                    try (Stream<Path> files = Files.walk(directory)) {
                        files.filter(file -> file.toString().endsWith(".class")).forEach(file ->
                                names.add(MOD_PACKAGE + "/" + directory.relativize(file).toString().replace('\\', '/')));
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names.stream().sorted().toList()) {
            String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
            try {
                classes.add(Class.forName(className, false, loader));
            } catch (ClassNotFoundException | LinkageError skipped) {
                // A class needing an absent optional mod cannot hold @Mod or a subscriber the host may use.
            }
        }
        return classes;
    }
}
