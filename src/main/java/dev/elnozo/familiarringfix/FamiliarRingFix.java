/*
 * Mod entry point that, only when the optional gate reports available, registers server-side
 * listeners: one drops cached familiars for an unloading world, one runs the throttled sweep each
 * server tick, and one empties the cache when the server stops. The sweep is also called from the
 * client tick, so its throttle state is static and guarded by the class lock.
 */
package dev.elnozo.familiarringfix;

import com.mojang.logging.LogUtils;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Optional, manifest-gated familiar ring and Golden Bowl hardening.
 */
@Mod(FamiliarRingFix.MOD_ID)
public class FamiliarRingFix {
	public static final String MOD_ID = "familiarringfix";
	public static final Logger LOGGER = LogUtils.getLogger();

	/**
	 * Earliest System.nanoTime at which the next sweep may run; it means nothing until swept is
	 * true.
	 */
	private static long nextSweep;
	private static boolean swept;

	public FamiliarRingFix(IEventBus modEventBus) {
		if (!OptionalRingGate.available()) {
			LOGGER.info("[FamiliarRingFix] Optional native APIs unavailable or unverified; fixes inactive.");
			return;
		}
		NeoForge.EVENT_BUS.addListener(FamiliarRingFix::worldUnload);
		// Bounded stale-entry cleanup; lookups already reject stale worlds.
		NeoForge.EVENT_BUS.addListener(FamiliarRingFix::serverTick);
		NeoForge.EVENT_BUS.addListener(FamiliarRingFix::serverStopped);
		LOGGER.info("[FamiliarRingFix] 1.1.0 loaded: bounded shared ring cache and bowl recipe guards.");
	}

	private static void worldUnload(LevelEvent.Unload event) {
		if (event.getLevel() instanceof Level world)
			FamiliarCache.CACHE.clearWorld(world);
	}

	public static synchronized void sweep() {
		if (!OptionalRingGate.available())
			return;
		var now = System.nanoTime();
		// Comparing by difference keeps the one-second throttle correct across nanoTime
		// wraparound; e.g. a sweep at 5s sets nextSweep to 6s, and calls before 6s return early.
		if (swept && now - nextSweep < 0)
			return;
		FamiliarCache.CACHE.sweep(now);
		nextSweep = now + 1_000_000_000L;
		swept = true;
	}

	private static void serverTick(ServerTickEvent.Post event) {
		sweep();
	}

	private static void serverStopped(ServerStoppedEvent event) {
		FamiliarCache.CACHE.clear();
	}
}
