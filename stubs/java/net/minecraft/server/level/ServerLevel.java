/*
 * Keeps only a map from position to state; unlike the game's level, setBlock sends no neighbour or
 * client updates and accepts any coordinate.
 */
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for the game's level: the blocks of one dimension. Removals and explosions are printed;
 * an explosion breaks nothing here.
 */
public class ServerLevel {
    public enum ExplosionInteraction { NONE, BLOCK }

    private final ResourceKey dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public ServerLevel(ResourceKey dimension) {
        this.dimension = dimension;
    }

    public ResourceKey dimension() {
        return dimension;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Block.AIR.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        System.out.println("[Server] Removed " + getBlockState(pos).getBlock() + " at " + pos + " (moving: " + isMoving + ")");
        return blocks.remove(pos) != null;
    }

    public void explode(Entity source, double x, double y, double z, float power, boolean fire, ExplosionInteraction interaction) {
        System.out.println("[Server] Explosion at " + x + " " + y + " " + z + ", power " + power + ", fire " + fire
                + ", interaction " + interaction + ", source " + source);
    }
}
