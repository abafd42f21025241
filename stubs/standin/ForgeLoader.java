// Stand-in for Forge's mod loader, not part of the mod: loads the mod that META-INF/mods.toml marks.
package standin;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class ForgeLoader {
    private final EnumMap<Bus, List<Method>> listeners = new EnumMap<>(Bus.class);
    private ModLoadingContext context;

    public ForgeLoader(Path gameDir, List<KeyMapping> keys) throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        Path root = Path.of(loader.getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                context = new ModLoadingContext(mod.value(), gameDir.resolve("config"));
                type.getConstructor().newInstance();
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                for (Method method : type.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                        method.setAccessible(true);
                        listeners.computeIfAbsent(subscriber.bus(), bus -> new ArrayList<>()).add(method);
                    }
                }
            }
        }
        loadConfigs(new ModConfigEvent.Loading());
        post(Bus.MOD, new RegisterKeyMappingsEvent(keys));
    }

    /** As Forge does when a config file changes on disk. */
    public void reloadConfigs() throws IOException {
        loadConfigs(new ModConfigEvent.Reloading());
    }

    private void loadConfigs(ModConfigEvent event) throws IOException {
        for (ForgeConfigSpec spec : context.configs) {
            spec.load();
        }
        post(Bus.MOD, event);
    }

    /** Gives the event to every listener on the bus whose parameter type it is an instance of. */
    public void post(Bus bus, Object event) {
        // Listeners run in the order their classes were found on disk, with no EventPriority or
        // cancellation, both of which Forge's event bus honours.
        for (Method method : listeners.getOrDefault(bus, List.of())) {
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
    }
}
