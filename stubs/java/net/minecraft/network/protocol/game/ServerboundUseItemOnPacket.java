package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.phys.BlockHitResult;

/** Stand-in for the game's packet a client sends when its player uses (right-clicks) a block. */
public class ServerboundUseItemOnPacket implements Packet {
    private final BlockHitResult hitResult;

    /**
     * No hand or sequence, unlike the game's.
     */
    public ServerboundUseItemOnPacket(BlockHitResult hitResult) {
        this.hitResult = hitResult;
    }

    public BlockHitResult getHitResult() {
        return hitResult;
    }
}
