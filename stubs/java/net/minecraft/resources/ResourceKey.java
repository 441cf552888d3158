package net.minecraft.resources;

/** Stand-in for the game's resource key, here only ever the key of a dimension. */
public final class ResourceKey {
    private final String location;

    public ResourceKey(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        // Registry fixed here; the game's key stores one.
        return "ResourceKey[minecraft:dimension / " + location + "]";
    }
}
