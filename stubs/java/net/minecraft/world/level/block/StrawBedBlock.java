package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for the game's straw bed: the player lies down in it. */
public class StrawBedBlock extends Block {
    public StrawBedBlock() {
        super("straw_bed");
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, ServerLevel level, BlockPos pos, ServerPlayer player) {
        System.out.println("[Server] Player lies down in the straw bed at " + pos);
        return InteractionResult.SUCCESS;
    }
}
