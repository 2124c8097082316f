// Stand-in for Forge's mod loader: finds each mod through META-INF/mods.toml on the class path,
// constructs it, and runs the loading stages in Forge's order.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.CommandDispatcher;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    /**
     * What each creative tab was given while loading, by tab key.
     */
    public static final Map<ResourceLocation, List<Item>> TAB_CONTENTS = new LinkedHashMap<>();

    private ModLoader() {
    }

    public static void load(CommandDispatcher<CommandSourceStack> dispatcher) throws Exception {
        // Vanilla entries come first in every registry.
        for (Class<?> vanilla : List.of(Blocks.class, Items.class, EntityType.class)) {
            Class.forName(vanilla.getName());
        }
        List<FMLJavaModLoadingContext> mods = new ArrayList<>();
        for (URL modsToml : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"))) {
            List<Class<?>> classes = scanClasses(modsToml);
            for (Config mod : readModIds(modsToml)) {
                mods.add(constructMod(mod.get("modId"), classes));
            }
        }
        for (ForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.ENTITY_TYPES)) {
            postToMods(mods, new RegisterEvent(registry));
        }
        for (FMLJavaModLoadingContext mod : mods) {
            for (ModConfig config : mod.configs()) {
                config.spec().load(FMLPaths.CONFIGDIR.get().resolve(config.fileName()));
                mod.getModEventBus().post(new ModConfigEvent());
            }
        }
        postToMods(mods, new FMLCommonSetupEvent());
        FMLClientSetupEvent clientSetup = new FMLClientSetupEvent();
        postToMods(mods, clientSetup);
        clientSetup.runWork();
        postToMods(mods, new EntityRenderersEvent.RegisterRenderers());
        // Tab contents are built once here, whereas Minecraft builds them when creative tabs are
        // first needed or refreshed.
        for (ResourceLocation tab : CreativeModeTabs.allTabs()) {
            List<Item> contents = TAB_CONTENTS.computeIfAbsent(tab, key -> new ArrayList<>());
            postToMods(mods, new BuildCreativeModeTabContentsEvent(tab, contents));
        }
        // Posted once while loading, whereas Forge posts it each time the server builds its
        // command set.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private static void postToMods(List<FMLJavaModLoadingContext> mods, Event event) {
        mods.forEach(mod -> mod.getModEventBus().post(event));
    }

    @SuppressWarnings("unchecked")
    private static List<Config> readModIds(URL modsToml) throws Exception {
        try (Reader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            return (List<Config>) new TomlParser().parse(reader).get("mods");
        }
    }

    /**
     * The @Mod class of the id gets the loading context, and every class subscribed for that mod
     * goes on the bus it names, client ones too, since client and server run in one.
     */
    private static FMLJavaModLoadingContext constructMod(String modId, List<Class<?>> classes) throws Exception {
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        Class<?> modClass = classes.stream()
                .filter(type -> type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId));
        modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        return context;
    }

    private static List<Class<?>> scanClasses(URL modsToml) throws Exception {
        URI uri = modsToml.toURI();
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
            }
        }
        Path root = Path.of(uri).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ModLoader.class.getClassLoader()));
            }
        }
        return classes;
    }
}
