// Stand-in for Occultism's GoldenSacrificialBowlBlockEntity: its checks read what the current ritual needs.
package com.klikli_dev.occultism.common.blockentity;

import com.klikli_dev.occultism.crafting.recipe.RitualRecipe;

import net.minecraft.world.item.crafting.RecipeHolder;

public class GoldenSacrificialBowlBlockEntity extends SacrificialBowlBlockEntity {
	public RecipeHolder<RitualRecipe> currentRitualRecipe;

	public RecipeHolder<RitualRecipe> getCurrentRitualRecipe() {
		return currentRitualRecipe;
	}

	/**
	 * True only when the recipe needs no item use; a null recipe throws.
	 */
	public boolean itemUseFulfilled() {
		return !currentRitualRecipe.value().requiresItemUse();
	}

	public boolean sacrificeFulfilled() {
		return !currentRitualRecipe.value().requiresSacrifice();
	}
}
