package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;

/** Stand-in for the game's player on the server. A swing of the hand is printed. */
public class ServerPlayer extends Entity {
    private ServerLevel level;

    public ServerPlayer(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel level() {
        return level;
    }

    public void setLevel(ServerLevel level) {
        this.level = level;
    }

    public void swingHand(InteractionHand hand, boolean updateSelf) {
        // Only prints; the game broadcasts it.
        System.out.println("[Server] Player swings " + hand + " (update self: " + updateSelf + ")");
    }
}
