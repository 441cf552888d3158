package stubs.loader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for the Fabric loader's class loader: it defines the game's classes and the mods'
 * classes itself, passing their bytes through Mixin's transformer. Everything else (the JDK, the
 * libraries, this loader and ModInitializer) comes from the parent.
 */
class GameClassLoader extends ClassLoader {
    private final IMixinTransformer transformer;
    private final List<String> packages;

    GameClassLoader(IMixinTransformer transformer, List<String> packages) {
        super(MixinHost.classPath());
        this.transformer = transformer;
        this.packages = packages;
    }

    static byte[] classBytes(String name) throws ClassNotFoundException {
        try (InputStream in = MixinHost.classPath().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (packages.stream().noneMatch(name::startsWith)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes = transformer.transformClassBytes(name, name, classBytes(name));
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }
}
