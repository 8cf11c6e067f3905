/*
 * Checks three of the mod's rules without the loader: IdentityRingCache eviction and expiry, how
 * FamiliarNbt.entityTag reads ring data, and RingTargets.matches against digests listed for each
 * path.
 */
package dev.elnozo.familiarringfix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.Test;

class RulesTest {
	@Test
	void identityRingCache() {
		var cache = new IdentityRingCache<String, String, Object, String>(2, 10);
		var world = new Object();
		cache.put("a", "d", world, "A", 0);
		cache.put("b", "d", world, "B", 1);
		// Finding a at time 2 leaves b as the least recently used, so putting c into a cache of 2
		// evicts b.
		cache.find("a", "d", world, v -> true, 2);
		cache.put("c", "d", world, "C", 3);
		assertNull(cache.find("b", "d", world, v -> true, 3), "least recently used");
		assertNull(cache.find("a", "d", world, v -> true, 12), "lifetime");
		// Time 2 comes before c's put at 3, so an age of -1 counts as a miss.
		assertNull(cache.find("c", "d", world, v -> true, 2), "negative age");
		cache.put("a", "d", world, "A", 0);
		cache.put("b", "d", world, "B", 0);
		assertNull(cache.find("a", "d", new Object(), v -> true, 0));
		assertNull(cache.find("b", "e", world, v -> true, 0));
		// The finds with another world or other data removed their entries, as the size of zero
		// shows.
		assertEquals(0, cache.size());
		assertThrows(IllegalArgumentException.class, () -> new IdentityRingCache<>(0, 1));
		assertThrows(IllegalArgumentException.class, () -> new IdentityRingCache<>(1, 0));
	}

	@Test
	void entityTag() {
		var tag = new CompoundTag();
		var entity = new CompoundTag();
		assertNull(FamiliarNbt.entityTag(null));
		tag.put("familiar", entity);
		assertNull(FamiliarNbt.entityTag(CustomData.of(tag)), "no flag");
		tag.putBoolean("hasFamiliar", true);
		assertNull(FamiliarNbt.entityTag(CustomData.of(tag)), "empty");
		entity.putString("id", "x");
		// Only a hasFamiliar flag with a nonempty familiar compound yields that compound.
		assertEquals(entity, FamiliarNbt.entityTag(CustomData.of(tag)));
		tag.putString("familiar", "x");
		assertNull(FamiliarNbt.entityTag(CustomData.of(tag)), "no compound");
	}

	@Test
	void targets() {
		var checks = Map.of("a", List.of("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"));
		assertTrue(RingTargets.matches(checks, path -> "abc".getBytes()));
		assertFalse(RingTargets.matches(checks, path -> null));
		assertFalse(RingTargets.matches(checks, path -> "abd".getBytes()));
		// A missing file, changed bytes or an empty map of checks all fail.
		assertFalse(RingTargets.matches(Map.of(), path -> null));
	}
}
