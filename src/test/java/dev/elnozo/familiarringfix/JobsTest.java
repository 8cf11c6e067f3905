/*
 * Runs the mod's patches on the stub classes after StandInLoader.load() constructs the mod and
 * registers its client subscribers. It covers ring familiars, bowl checks, bowl previews and
 * FamiliarCache upkeep. The tests share the static CACHE, so the upkeep test clears it first.
 */
package dev.elnozo.familiarringfix;

import static com.klikli_dev.occultism.registry.OccultismDataComponents.FAMILIAR_DATA;
import static dev.elnozo.familiarringfix.FamiliarCache.CACHE;
import static org.junit.jupiter.api.Assertions.*;

import com.klikli_dev.occultism.client.render.blockentity.GoldenSacrificialBowlRenderer;
import com.klikli_dev.occultism.common.blockentity.GoldenSacrificialBowlBlockEntity;
import com.klikli_dev.occultism.common.entity.familiar.FamiliarEntity;
import com.klikli_dev.occultism.common.item.tool.FamiliarRingItem;
import com.klikli_dev.occultism.crafting.recipe.RitualRecipe;

import java.util.ArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JobsTest {
	private final Level server = new Level(false);
	private final Level client = new Level(true);

	@BeforeAll
	static void load() throws Exception {
		StandInLoader.load();
		// A closed gate means no patch applied, so every test stops here.
		assertTrue(OptionalRingGate.available());
	}

	@Test
	void ring() {
		var data = new CompoundTag();
		data.putString("familiarType", FamiliarEntity.TYPE.id());
		var ring = new ItemStack(new FamiliarRingItem());
		ring.set(FAMILIAR_DATA, CustomData.of(data));
		var curio = new FamiliarRingItem.Curio(ring);
		// The first client call gives null, yet it leaves a client entry in CACHE for this ring
		// and its data, as the next assertion shows.
		assertNull(curio.getFamiliar(client));
		assertNotNull(CACHE.find(ring, ring.get(FAMILIAR_DATA), client, v -> true, System.nanoTime()));
		var first = curio.getFamiliar(server);
		// Later server calls reuse the cached familiar instead of loading a new one.
		assertSame(first, curio.getFamiliar(server));
		var other = curio.getFamiliar(client);
		// Client and server levels keep separate entries.
		assertNotSame(first, other);
		other.getFamiliarEntity().discard();
		// A discarded entity is not served again, and a new familiar follows.
		assertNotSame(other, curio.getFamiliar(client));
		var fresh = new FamiliarEntity(FamiliarEntity.TYPE, server);
		curio.setFamiliar(fresh, null);
		assertSame(fresh, curio.getFamiliar(server));
		data.putString("familiarType", "unknown");
		ring.set(FAMILIAR_DATA, CustomData.of(data));
		// CustomData.of copied the changed tag, so the entry cached for the old data no longer
		// matches.
		assertNull(curio.getFamiliar(server), "changed data");
	}

	@Test
	void bowl() {
		var bowl = new GoldenSacrificialBowlBlockEntity();
		// The stub's own checks would throw on the null recipe, but both must read false here.
		assertFalse(bowl.itemUseFulfilled() || bowl.sacrificeFulfilled());
		bowl.currentRitualRecipe = new RecipeHolder<>(new RitualRecipe(false, true));
		assertTrue(bowl.itemUseFulfilled());
		assertFalse(bowl.sacrificeFulfilled());
	}

	@Test
	void renderer() {
		var bowl = new GoldenSacrificialBowlBlockEntity();
		var drawn = new ArrayList<String>();
		// drawn::add serves as the MultiBufferSource and records each preview by name, so with no
		// ritual nothing may be drawn.
		new GoldenSacrificialBowlRenderer().render(bowl, 0, null, drawn::add, 0, 0);
		assertEquals(0, drawn.size());
		bowl.currentRitualRecipe = new RecipeHolder<>(new RitualRecipe(true, true));
		new GoldenSacrificialBowlRenderer().render(bowl, 0, null, drawn::add, 0, 0);
		assertEquals(2, drawn.size());
	}

	@Test
	void upkeep() throws InterruptedException {
		var now = System.nanoTime();
		CACHE.clear();
		// Each new ItemStack is its own key. The server entry is 30 s old and the client one is
		// new.
		CACHE.put(new ItemStack(null), null, server, null, now - 30_000_000_000L);
		CACHE.put(new ItemStack(null), null, client, null, now);
		// Client and server ticks share one sweep a second.
		Thread.sleep(1_001);
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
		// The sweep drops the stale server entry and keeps the client one.
		assertEquals(1, CACHE.size());
		CACHE.put(new ItemStack(null), null, server, null, now);
		NeoForge.EVENT_BUS.post(new LevelEvent.Unload(server));
		// Unloading the server level removes only its own entry.
		assertEquals(1, CACHE.size());
		NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
		// Stopping the server clears the remaining client entry too.
		assertEquals(0, CACHE.size());
		CACHE.put(new ItemStack(null), null, client, null, now);
		NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
		assertEquals(0, CACHE.size());
	}
}
