// Stand-in for Minecraft's Level, a client or a server world.
package net.minecraft.world.level;

/**
 * As a record it is equal to any level of the same side, while Minecraft's levels equal only
 * themselves.
 */
public record Level(boolean isClientSide) implements LevelAccessor {
}
