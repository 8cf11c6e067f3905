/*
 * Holds the one shared cache of loaded familiars, keyed by ring stack identity, bounded to 512
 * entries that expire 30 seconds after last access (the lifetime is in nanoseconds, matching
 * System.nanoTime callers).
 */
package dev.elnozo.familiarringfix;

import com.klikli_dev.occultism.common.entity.familiar.IFamiliar;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/** Bounded cache of loaded familiars, keyed by ring stack identity. */
public final class FamiliarCache {
	private FamiliarCache() {
	}

	public static final IdentityRingCache<ItemStack, CustomData, Level, Value> CACHE = new IdentityRingCache<>(512,
			30_000_000_000L);

	public record Value(IFamiliar familiar, CompoundTag nbt) {
		public boolean valid(Level world) {
			// A null familiar counts as valid, so a ring with no loadable familiar stays cached
			// instead of being reloaded on every lookup.
			if (familiar == null)
				return true;
			Entity entity = familiar.getFamiliarEntity();
			return entity != null && !entity.isRemoved() && entity.level() == world;
		}
	}
}
