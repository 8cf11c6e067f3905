// Stand-in for Occultism's FamiliarRingItem and its curio, which keep a familiar in the ring's FAMILIAR_DATA.
package com.klikli_dev.occultism.common.item.tool;

import com.klikli_dev.occultism.common.entity.familiar.IFamiliar;
import com.klikli_dev.occultism.registry.OccultismDataComponents;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class FamiliarRingItem {
	/** Stores a familiar of the type that the ring's type tag names. */
	public void handleFamiliarTypeTag(ItemStack stack) {
		var data = stack.get(OccultismDataComponents.FAMILIAR_DATA);
		if (data == null || !data.getUnsafe().contains("familiarType", Tag.TAG_STRING))
			return;
		var entity = new CompoundTag();
		entity.putString("id", data.getUnsafe().getString("familiarType"));
		// store replaces the whole component, so the familiarType entry is gone after this call.
		store(stack, entity);
	}

	private static void store(ItemStack stack, CompoundTag entity) {
		var tag = new CompoundTag();
		tag.putBoolean("hasFamiliar", true);
		tag.put("familiar", entity);
		stack.set(OccultismDataComponents.FAMILIAR_DATA, CustomData.of(tag));
	}

	public static class Curio {
		private final ItemStack stack;
		private IFamiliar familiar;
		private CompoundTag cachedNbt;

		public Curio(ItemStack stack) {
			this.stack = stack;
		}

		/** Loads the familiar on every call. */
		public IFamiliar getFamiliar(Level level) {
			var data = stack.get(OccultismDataComponents.FAMILIAR_DATA);
			cachedNbt = data != null && data.getUnsafe().getBoolean("hasFamiliar") ? data.getUnsafe().getCompound("familiar") : null;
			// An entity that loads but is not an IFamiliar gives null.
			familiar = cachedNbt != null && EntityType.loadEntityRecursive(cachedNbt, level, e -> e) instanceof IFamiliar loaded ? loaded : null;
			return familiar;
		}

		/**
		 * The registries argument is ignored in this stub.
		 */
		public void setFamiliar(IFamiliar familiar, HolderLookup.Provider registries) {
			cachedNbt = new CompoundTag();
			familiar.getFamiliarEntity().save(cachedNbt);
			store(stack, cachedNbt);
			this.familiar = familiar;
		}
	}
}
