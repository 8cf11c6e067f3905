/*
 * Hooks the familiar cache to the client: each client tick requests a throttled sweep, and logging
 * out empties the cache.
 */
package dev.elnozo.familiarringfix;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = FamiliarRingFix.MOD_ID, value = Dist.CLIENT)
public final class ClientCacheLifecycle {
	@SubscribeEvent
	public static void tick(ClientTickEvent.Post event) {
		FamiliarRingFix.sweep();
	}

	@SubscribeEvent
	public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
		// The gate is tested here because clear, unlike sweep, has no gate check of its own.
		if (OptionalRingGate.available())
			FamiliarCache.CACHE.clear();
	}
}
