package stubs.loader;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for the Fabric loader: it finds each fabric.mod.json on the class path, registers the
 * mixin configs it names with the real Mixin library, loads the game and the mods through
 * GameClassLoader, calls each main entrypoint's onInitialize() and starts the stand-in game
 * server, which reads console commands from standard input.
 */
public final class Loader {
    private static final String SERVER = "net.minecraft.server.dedicated.DedicatedServer";
    private static ClassLoader game;

    private Loader() {}

    public static void main(String[] args) throws Exception {
        Class.forName(SERVER, true, launch()).getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** Loads and initialises the mods once; returns the class loader of the game and the mods. */
    public static synchronized ClassLoader launch() throws Exception {
        if (game != null) return game;
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(MixinHost.classPath().getResources("fabric.mod.json"))) {
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(new JsonParser().parse(in).getAsJsonObject());
            }
        }

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        List<String> entrypoints = new ArrayList<>();
        List<String> packages = new ArrayList<>(List.of("net.minecraft."));
        for (JsonObject mod : mods) {
            // Takes only string entries; Fabric also accepts objects naming a config and its side.
            for (JsonElement config : array(mod, "mixins")) Mixins.addConfiguration(config.getAsString());
            JsonObject points = mod.getAsJsonObject("entrypoints");
            // Only "main" and class names; Fabric also runs "server" entrypoints and accepts
            // Class::member references.
            for (JsonElement main : points == null ? List.<JsonElement>of() : array(points, "main")) {
                String name = main.getAsString();
                entrypoints.add(name);
                packages.add(name.substring(0, name.lastIndexOf('.') + 1));
            }
        }
        // Mixin weaves nothing until it leaves its PREINIT phase; the loader moves it on.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        ClassLoader loader = new GameClassLoader(MixinHost.createTransformer(), packages);
        for (String name : entrypoints) {
            ((ModInitializer) loader.loadClass(name).getConstructor().newInstance()).onInitialize();
        }
        return game = loader;
    }

    private static Iterable<JsonElement> array(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : List.of();
    }
}
