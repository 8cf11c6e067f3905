// Stand-in for Minecraft's CustomData: an item component holding its own copy of a tag, equal by content.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public record CustomData(CompoundTag tag) {
	public static CustomData of(CompoundTag tag) {
		return new CustomData(tag.copy());
	}

	public CompoundTag getUnsafe() {
		return tag;
	}
}
