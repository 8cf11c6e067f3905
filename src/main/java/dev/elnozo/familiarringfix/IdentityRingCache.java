/*
 * Bounded, time-limited cache keyed by object identity, where each entry also remembers the data
 * and world it was stored with. find returns an entry only while those still match and it is
 * fresh, refreshing its access time. put evicts the least recently accessed entry when a new key
 * would exceed the bound. sweep, clearWorld and clear drop entries in bulk, and every method
 * synchronizes on the cache.
 */
package dev.elnozo.familiarringfix;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public final class IdentityRingCache<K, D, W, V> {
	private final IdentityHashMap<K, Entry<D, W, V>> entries = new IdentityHashMap<>();
	private final int maximum;
	private final long lifetime;

	public IdentityRingCache(int maximum, long lifetime) {
		if (maximum < 1 || lifetime < 1L)
			throw new IllegalArgumentException();
		this.maximum = maximum;
		this.lifetime = lifetime;
	}

	public synchronized Entry<D, W, V> find(K key, D data, W world, Predicate<V> valid, long now) {
		Entry<D, W, V> entry = entries.get(key);
		if (entry == null)
			return null;
		// A different world (by reference) or data (by equals), a failed validity test, or an
		// access time outside the window removes the entry; with a 30-second lifetime, an entry
		// used at t hits at t+29s and misses at t+30s.
		if (entry.world != world || !Objects.equals(entry.data, data) || !valid.test(entry.value)
				|| now - entry.access < 0 || now - entry.access >= lifetime) {
			entries.remove(key);
			return null;
		}
		// Keeping the caller's equal data stores the newest instance, and refreshing access makes
		// expiry slide from the last hit.
		entry.data = data;
		entry.access = now;
		return entry;
	}

	public synchronized void put(K key, D data, W world, V value, long now) {
		if (!entries.containsKey(key) && entries.size() >= maximum) {
			K oldest = null;
			long age = Long.MIN_VALUE;
			for (Map.Entry<K, Entry<D, W, V>> candidate : entries.entrySet())
				if (now - candidate.getValue().access > age) {
					age = now - candidate.getValue().access;
					oldest = candidate.getKey();
				}
			entries.remove(oldest);
		}
		entries.put(key, new Entry<>(data, world, value, now));
	}

	public synchronized void invalidate(K key) {
		entries.remove(key);
	}

	public synchronized void clearWorld(W world) {
		entries.values().removeIf(e -> e.world == world);
	}

	public synchronized void clear() {
		entries.clear();
	}

	public synchronized void sweep(long now) {
		entries.values().removeIf(e -> now - e.access < 0 || now - e.access >= lifetime);
	}

	public synchronized int size() {
		return entries.size();
	}

	public static final class Entry<D, W, V> {
		private D data;
		private final W world;
		private final V value;
		private long access;

		private Entry(D data, W world, V value, long access) {
			this.data = data;
			this.world = world;
			this.value = value;
			this.access = access;
		}

		public V value() {
			return value;
		}
	}
}
