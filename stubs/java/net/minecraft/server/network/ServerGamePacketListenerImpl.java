package net.minecraft.server.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for the game's handler of one player's packets on the server. Sent packets are printed. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** The game's normal handling of a use: the block at the hit position is used. */
    public void handleUseItemOn(ServerboundUseItemOnPacket packet) {
        // Runs on any thread; the game hands it to the server thread.
        BlockPos pos = packet.getHitResult().getBlockPos();
        BlockState state = player.level().getBlockState(pos);
        if (state.getBlock() == Block.AIR) {
            System.out.println("[Server] Nothing to use at " + pos);
            return;
        }
        System.out.println("[Server] Used " + state.getBlock() + " at " + pos + ": "
                + state.getBlock().useWithoutItem(state, player.level(), pos, player));
    }

    public void send(Packet packet) {
        System.out.println("[Server] Sent " + packet);
    }
}
