/*
 * Decides whether an optional patch may apply by checking class resources against a bundled
 * manifest of SHA-256 digests. The manifest maps each patch name to resource paths and, for each
 * path, its accepted lowercase hex digests; it is read once at class load. allows keeps one
 * verdict per patch, computed by hashing each listed resource through matches.
 */
package dev.elnozo.familiarringfix;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.slf4j.LoggerFactory;

public final class RingTargets {
	private static final Map<String, Map<String, List<String>>> TARGETS = load();
	private static final Map<String, Boolean> RESULTS = new ConcurrentHashMap<>();

	private static Map<String, Map<String, List<String>>> load() {
		try (InputStream in = RingTargets.class.getResourceAsStream("/familiar-optional-targets.json")) {
			// A missing or unparseable manifest yields an empty map, which makes allows refuse
			// every patch.
			if (in == null)
				return Map.of();
			var result = new HashMap<String, Map<String, List<String>>>();
			var root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			for (var entry : root.entrySet()) {
				var checks = new HashMap<String, List<String>>();
				for (var c : entry.getValue().getAsJsonObject().entrySet()) {
					var hashes = new ArrayList<String>();
					for (var h : c.getValue().getAsJsonArray())
						hashes.add(h.getAsString());
					checks.put(c.getKey(), List.copyOf(hashes));
				}
				result.put(entry.getKey(), Map.copyOf(checks));
			}
			return Map.copyOf(result);
		} catch (IOException | RuntimeException failure) {
			LoggerFactory.getLogger("Lua Performance").warn("Optional compatibility manifest unavailable; patches disabled", failure);
			return Map.of();
		}
	}

	public static boolean allows(String patch) {
		if (TARGETS.isEmpty())
			return false;
		var checks = TARGETS.get(patch);
		// A patch the manifest does not list is allowed outright; a listed one is verified once
		// and the result reused.
		return checks == null || RESULTS.computeIfAbsent(patch, key -> {
			var okay = matches(checks, RingTargets::read);
			if (!okay)
				LoggerFactory.getLogger("Lua Performance").info("Optional patch {} skipped: classes missing or binary not verified", key);
			return okay;
		});
	}

	private static byte[] read(String path) {
		try (InputStream in = RingTargets.class.getClassLoader().getResourceAsStream(path)) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException failure) {
			return null;
		}
	}

	public static boolean matches(Map<String, List<String>> checks, Function<String, byte[]> resources) {
		try {
			for (var c : checks.entrySet()) {
				var bytes = resources.apply(c.getKey());
				// Every listed resource must exist and hash to one of its accepted digests; a
				// single failure rejects the patch.
				if (bytes == null || !c.getValue().contains(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes))))
					return false;
			}
			// A patch entry with no resource paths is never treated as verified.
			return !checks.isEmpty();
		} catch (NoSuchAlgorithmException impossible) {
			// Every Java platform must provide SHA-256, so this is not expected to happen.
			throw new IllegalStateException(impossible);
		}
	}

	private RingTargets() {
	}
}
