package net.minecraft.world;

/** Stand-in for the game's result of using a block. */
public enum InteractionResult { SUCCESS, PASS }
