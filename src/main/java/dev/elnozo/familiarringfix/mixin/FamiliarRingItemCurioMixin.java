/*
 * Replaces the ring curio's familiar lookup with one backed by the shared identity cache, and
 * keeps that cache in step when the familiar is set. A lookup first checks the cache for this
 * exact stack with equal familiar data, the same level and a still-valid familiar; a hit restores
 * the curio's own fields from the entry. A miss loads the familiar from the stored entity tag and
 * caches the result, even when nothing loads. Either way the original method body never runs.
 */
package dev.elnozo.familiarringfix.mixin;

import com.klikli_dev.occultism.common.entity.familiar.IFamiliar;
import com.klikli_dev.occultism.common.item.tool.FamiliarRingItem;
import com.klikli_dev.occultism.registry.OccultismDataComponents;

import dev.elnozo.familiarringfix.FamiliarCache;
import dev.elnozo.familiarringfix.FamiliarNbt;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Serves the curio's familiar lookups from the shared ring cache. */
@Pseudo
@Mixin(targets = "com.klikli_dev.occultism.common.item.tool.FamiliarRingItem$Curio", remap = false)
public abstract class FamiliarRingItemCurioMixin {
	@Shadow @Final private ItemStack stack;
	@Shadow private IFamiliar familiar;
	@Shadow private CompoundTag cachedNbt;

	@Inject(method = "getFamiliar(Lnet/minecraft/world/level/Level;)Lcom/klikli_dev/occultism/common/entity/familiar/IFamiliar;", at = @At("HEAD"), cancellable = true)
	private void familiarringfix$getFamiliar(Level level, CallbackInfoReturnable<IFamiliar> cir) {
		// Only the server side runs the ring's type-tag handling, before the data component is
		// read.
		if (!level.isClientSide() && stack.getItem() instanceof FamiliarRingItem ring)
			ring.handleFamiliarTypeTag(stack);

		var data = stack.get(OccultismDataComponents.FAMILIAR_DATA);
		var now = System.nanoTime();
		var hit = FamiliarCache.CACHE.find(stack, data, level, v -> v.valid(level), now);
		if (hit != null) {
			familiar = hit.value().familiar();
			cachedNbt = hit.value().nbt();
			cir.setReturnValue(familiar);
			return;
		}

		var raw = FamiliarNbt.entityTag(data);
		// One copy is kept as cachedNbt and a second is given to the loader, so the kept tag is
		// never the one passed into entity loading.
		cachedNbt = raw == null ? null : raw.copy();
		familiar = null;
		if (cachedNbt != null) {
			if (EntityType.loadEntityRecursive(cachedNbt.copy(), level, e -> e) instanceof IFamiliar value)
				familiar = value;
		}
		FamiliarCache.CACHE.put(stack, data, level, new FamiliarCache.Value(familiar, cachedNbt), now);
		cir.setReturnValue(familiar);
	}

	@Inject(method = "setFamiliar(Lcom/klikli_dev/occultism/common/entity/familiar/IFamiliar;Lnet/minecraft/core/HolderLookup$Provider;)V", at = @At("RETURN"))
	private void familiarringfix$changed(IFamiliar value, HolderLookup.Provider registries, CallbackInfo ci) {
		FamiliarCache.CACHE.invalidate(stack);
		// Reads the field as left by the original method, not the argument, and caches it under
		// the entity's own level only while the entity is live.
		if (familiar != null && familiar.getFamiliarEntity() != null && !familiar.getFamiliarEntity().isRemoved()) {
			FamiliarCache.CACHE.put(stack, stack.get(OccultismDataComponents.FAMILIAR_DATA), familiar.getFamiliarEntity().level(),
					new FamiliarCache.Value(familiar, cachedNbt), System.nanoTime());
		}
	}
}
