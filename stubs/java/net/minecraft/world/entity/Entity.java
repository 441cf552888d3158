package net.minecraft.world.entity;

/** Stand-in for the game's entity: what an explosion or an animation is about. */
public class Entity {
}
