package net.fabricmc.api;

/**
 * Stand-in for the Fabric loader's ModInitializer: the one method a mod's main entrypoint
 * implements. The stand-in loader (stubs.loader.Loader) calls it once at startup.
 */
public interface ModInitializer {
    void onInitialize();
}
