// Stand-in for Occultism's GoldenSacrificialBowlRenderer: draws the previews of what the ritual still lacks.
package com.klikli_dev.occultism.client.render.blockentity;

import com.klikli_dev.occultism.common.blockentity.GoldenSacrificialBowlBlockEntity;
import com.klikli_dev.occultism.common.blockentity.SacrificialBowlBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

public class GoldenSacrificialBowlRenderer {
	public void render(SacrificialBowlBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
		var bowl = (GoldenSacrificialBowlBlockEntity) blockEntity;
		// Nothing is written into the buffers requested here, so nothing is drawn.
		if (!bowl.itemUseFulfilled())
			buffers.getBuffer("missing_item");
		if (!bowl.sacrificeFulfilled())
			buffers.getBuffer("sacrifice");
	}
}
