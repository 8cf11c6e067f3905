/*
 * Mixin calls shouldApplyMixin once for each patch and target pair, and each answer comes from a
 * fresh RingTargets.allows call with this mod's id. Tests call available() to check the same gate.
 * The other hooks are empty or return null, so they add nothing to the mixin config.
 */
package dev.elnozo.familiarringfix;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/** Open when RingTargets verifies the Occultism classes; as the mixin plugin, it applies no patch while closed. */
public final class OptionalRingGate implements IMixinConfigPlugin {
	public static boolean available() {
		return RingTargets.allows(FamiliarRingFix.MOD_ID);
	}

	public boolean shouldApplyMixin(String target, String mixin) {
		return available();
	}

	public void onLoad(String mixinPackage) {
	}

	public String getRefMapperConfig() {
		return null;
	}

	public void acceptTargets(Set<String> mine, Set<String> others) {
	}

	public List<String> getMixins() {
		return null;
	}

	public void preApply(String target, ClassNode node, String mixin, IMixinInfo info) {
	}

	public void postApply(String target, ClassNode node, String mixin, IMixinInfo info) {
	}
}
