package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Stand-in for the game's packet that shows an entity's animation (0: swing the main hand). */
public class ClientboundAnimatePacket implements Packet {
    private final Entity entity;
    private final int action;

    public ClientboundAnimatePacket(Entity entity, int action) {
        this.entity = entity;
        this.action = action;
    }

    @Override
    public String toString() {
        return "ClientboundAnimatePacket(" + entity.getClass().getSimpleName() + ", " + action + ")";
    }
}
