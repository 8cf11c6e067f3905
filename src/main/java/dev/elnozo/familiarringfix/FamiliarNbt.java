package dev.elnozo.familiarringfix;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.component.CustomData;

public final class FamiliarNbt {
	private FamiliarNbt() {
	}

	/**
	 * Return the stored familiar's entity tag, or null when the component
	 * encodes no loadable stored familiar.
	 */
	public static CompoundTag entityTag(CustomData data) {
		if (data == null)
			return null;
		var wrapper = data.getUnsafe();
		// Both the flag and a compound tag are required, and an empty compound also counts as no
		// familiar.
		if (!wrapper.getBoolean("hasFamiliar") || !wrapper.contains("familiar", Tag.TAG_COMPOUND))
			return null;
		var entity = wrapper.getCompound("familiar");
		return entity.isEmpty() ? null : entity;
	}
}
