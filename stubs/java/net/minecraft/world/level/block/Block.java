/*
 * Here a block is only a name with one state; the game's blocks take their names from the
 * registry.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for the game's block, named as in minecraft:&lt;name&gt;; using it does nothing. */
public class Block {
    public static final Block AIR = new Block("air");

    private final String name;
    private final BlockState defaultState = new BlockState(this);

    public Block(String name) {
        this.name = name;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public String getDescriptionId() {
        return "block.minecraft." + name;
    }

    public InteractionResult useWithoutItem(BlockState state, ServerLevel level, BlockPos pos, ServerPlayer player) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }
}
