/*
 * Wraps the golden bowl renderer's two requirement checks so that, when no ritual recipe is
 * current, each reports fulfilled without calling the bowl method, and the renderer takes the same
 * branch as for a met requirement. With a recipe present, the bowl's own check decides.
 */
package dev.elnozo.familiarringfix.mixin;

import com.klikli_dev.occultism.common.blockentity.GoldenSacrificialBowlBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "com.klikli_dev.occultism.client.render.blockentity.GoldenSacrificialBowlRenderer", remap = false)
public abstract class GoldenSacrificialBowlRendererMixin {
	@Redirect(method = "render(Lcom/klikli_dev/occultism/common/blockentity/SacrificialBowlBlockEntity;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;II)V", at = @At(value = "INVOKE", target = "Lcom/klikli_dev/occultism/common/blockentity/GoldenSacrificialBowlBlockEntity;itemUseFulfilled()Z"), remap = false)
	private boolean familiarringfix$skipMissingItemPreview(GoldenSacrificialBowlBlockEntity bowl) {
		// The null test comes first, so a bowl without a recipe never reaches itemUseFulfilled; to
		// the renderer it looks fulfilled, while the bowl mixin gives other callers false.
		return bowl.getCurrentRitualRecipe() == null || bowl.itemUseFulfilled();
	}

	@Redirect(method = "render(Lcom/klikli_dev/occultism/common/blockentity/SacrificialBowlBlockEntity;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;II)V", at = @At(value = "INVOKE", target = "Lcom/klikli_dev/occultism/common/blockentity/GoldenSacrificialBowlBlockEntity;sacrificeFulfilled()Z"), remap = false)
	private boolean familiarringfix$skipMissingSacrificePreview(GoldenSacrificialBowlBlockEntity bowl) {
		return bowl.getCurrentRitualRecipe() == null || bowl.sacrificeFulfilled();
	}
}
