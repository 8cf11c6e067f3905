// Stand-in for Occultism's RitualRecipe.
package com.klikli_dev.occultism.crafting.recipe;

/**
 * Keeps only two flags, while Occultism's recipe holds the whole ritual.
 */
public record RitualRecipe(boolean requiresItemUse, boolean requiresSacrifice) {
}
