/*
 * Unlike the game's server, this console knows only the dimension, setblock and use commands,
 * keeps a single player and ends when standard input closes; its thread bears the game's server
 * thread name, "Server thread", so code run from it sees that name.
 */
package net.minecraft.server.dedicated;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.StrawBedBlock;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Stand-in for the game's dedicated server: one player, a level for each dimension, and a console
 * that reads commands from standard input and handles each on the "Server thread", as the game
 * does. It stops at the end of input.
 */
public class DedicatedServer {
    private final Map<String, ServerLevel> levels = new HashMap<>();
    private final ServerPlayer player = new ServerPlayer(level("overworld"));
    private final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(player);

    public static void main(String[] args) throws InterruptedException {
        System.out.println("[Server] Started; commands: dimension <id>, setblock <x> <y> <z> <block>, use <x> <y> <z>");
        DedicatedServer server = new DedicatedServer();
        Thread thread = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(server::handle),
                "Server thread");
        thread.start();
        thread.join();
        System.out.println("[Server] Stopped");
    }

    public void handle(String line) {
        String[] args = line.trim().split("\\s+");
        try {
            switch (args[0]) {
                case "dimension" -> {
                    player.setLevel(level(args[1]));
                    System.out.println("[Server] Player is now in " + player.level().dimension());
                }
                case "setblock" -> {
                    Block block = args[4].equals("straw_bed") ? new StrawBedBlock() : new Block(args[4]);
                    BlockPos pos = pos(args);
                    player.level().setBlock(pos, block.defaultBlockState());
                    System.out.println("[Server] Placed " + block + " at " + pos);
                }
                case "use" -> connection.handleUseItemOn(new ServerboundUseItemOnPacket(new BlockHitResult(pos(args))));
                default -> System.out.println("[Server] Unknown command: " + line);
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            System.out.println("[Server] Bad arguments: " + line);
        }
    }

    private ServerLevel level(String id) {
        String location = id.contains(":") ? id : "minecraft:" + id;
        return levels.computeIfAbsent(location, key -> new ServerLevel(new ResourceKey(key)));
    }

    private static BlockPos pos(String[] args) {
        return new BlockPos(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
    }
}
