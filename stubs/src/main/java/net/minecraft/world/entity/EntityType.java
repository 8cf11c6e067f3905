// Stand-in for Minecraft's EntityType: an id that creates entities, and loads them from tags.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
	private static final Map<String, EntityType<?>> BY_ID = new ConcurrentHashMap<>();
	private final String id;
	private final BiFunction<EntityType<T>, Level, T> factory;
	/** Loaded from tags so far. */
	public int loads;

	public EntityType(String id, BiFunction<EntityType<T>, Level, T> factory) {
		this.id = id;
		this.factory = factory;
		BY_ID.put(id, this);
	}

	public String id() {
		return id;
	}

	public static Entity loadEntityRecursive(CompoundTag tag, Level level, Function<Entity, Entity> added) {
		var type = BY_ID.get(tag.getString("id"));
		// Unknown ids give null, as in Minecraft, but here the tag's other data and passengers are
		// ignored.
		return type == null ? null : added.apply(type.load(level));
	}

	private T load(Level level) {
		loads++;
		return factory.apply(this, level);
	}
}
