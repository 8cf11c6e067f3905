/*
 * Makes the golden bowl's item-use and sacrifice checks report unfulfilled whenever no ritual
 * recipe is current, returning false before either original body runs; @Pseudo lets the mixin be
 * skipped if the target class is absent.
 */
package dev.elnozo.familiarringfix.mixin;

import com.klikli_dev.occultism.common.blockentity.GoldenSacrificialBowlBlockEntity;
import com.klikli_dev.occultism.crafting.recipe.RitualRecipe;

import net.minecraft.world.item.crafting.RecipeHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(value = GoldenSacrificialBowlBlockEntity.class, remap = false)
public abstract class GoldenSacrificialBowlBlockEntityMixin {
	@Shadow
	public abstract RecipeHolder<RitualRecipe> getCurrentRitualRecipe();

	@Inject(method = { "itemUseFulfilled()Z", "sacrificeFulfilled()Z" }, at = @At("HEAD"), cancellable = true, remap = false)
	private void familiarringfix$guardMissingRitual(CallbackInfoReturnable<Boolean> cir) {
		// Setting the return value cancels the original method, so its body does not run with a
		// null recipe.
		if (getCurrentRitualRecipe() == null)
			cir.setReturnValue(false);
	}
}
