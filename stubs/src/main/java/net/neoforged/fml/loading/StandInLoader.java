// Stand-in for NeoForge's loader: a java agent and Mixin service that applies the mods.toml's mixin configs;
// load() constructs the mod and registers its client subscribers; main plays the host once for each job.
package net.neoforged.fml.loading;

import com.klikli_dev.occultism.client.render.blockentity.GoldenSacrificialBowlRenderer;
import com.klikli_dev.occultism.common.blockentity.*;
import com.klikli_dev.occultism.common.entity.familiar.FamiliarEntity;
import com.klikli_dev.occultism.common.item.tool.FamiliarRingItem;
import com.klikli_dev.occultism.registry.OccultismDataComponents;

import java.io.InputStream;
import java.lang.instrument.*;
import java.net.URL;
import java.nio.file.*;
import java.security.ProtectionDomain;
import java.util.*;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.common.*;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;

public final class StandInLoader extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
	private static final ClassLoader LOADER = ClassLoader.getSystemClassLoader();
	private static final URL MODS_TOML = LOADER.getResource("META-INF/neoforge.mods.toml");
	private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();
	private static IMixinTransformerFactory factory;

	public static void premain(String args, Instrumentation instrumentation) throws Exception {
		MixinBootstrap.init();
		for (var config : modsToml("config"))
			Mixins.addConfiguration(config);
		// Always the client side, unlike NeoForge, which uses the dist it runs on.
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		var gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		var transformer = factory.createTransformer();
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				// Mixin and ASM load their own classes while they transform: those are left alone.
				if (loader == null || name == null || name.startsWith("org/objectweb/") || name.startsWith("org/spongepowered/"))
					return null;
				return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
			}
		});
	}

	private static List<String> modsToml(String key) throws Exception {
		try (var in = MODS_TOML.openStream()) {
			// Reads only lines shaped as key = "value" with a regex, while NeoForge parses the
			// full TOML. load() takes just the first modId.
			var matcher = Pattern.compile("(?m)^" + key + " = \"(.*)\"").matcher(new String(in.readAllBytes()));
			return matcher.results().map(m -> m.group(1)).toList();
		}
	}

	/** Constructs the mod that mods.toml names and registers its client subscribers. */
	public static void load() throws Exception {
		var modId = modsToml("modId").get(0);
		try (var files = Files.walk(Path.of(MODS_TOML.toURI()).getParent().getParent())) {
			for (var file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				// Annotations are read with ASM, so that no class but the mod's marked ones is loaded here.
				var node = new ClassNode();
				new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
				if (node.visibleAnnotations == null || node.visibleAnnotations.stream().noneMatch(a -> a.desc.startsWith("Lnet/neoforged/fml/common/")))
					continue;
				var type = Class.forName(node.name.replace('/', '.'));
				var mod = type.getAnnotation(Mod.class);
				if (mod != null && mod.value().equals(modId))
					type.getConstructor(IEventBus.class).newInstance(BusBuilder.builder().build());
				var subscriber = type.getAnnotation(EventBusSubscriber.class);
				// Only client subscribers are registered, while NeoForge registers those whose
				// dist matches the one running.
				if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(Dist.CLIENT))
					NeoForge.EVENT_BUS.register(type);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		load();
		var server = new Level(false);
		var data = new CompoundTag();
		data.putString("familiarType", FamiliarEntity.TYPE.id());
		var ring = new ItemStack(new FamiliarRingItem());
		ring.set(OccultismDataComponents.FAMILIAR_DATA, CustomData.of(data));
		var curio = new FamiliarRingItem.Curio(ring);
		System.out.println("ring: same familiar " + (curio.getFamiliar(server) == curio.getFamiliar(server)) + ", loads " + FamiliarEntity.TYPE.loads);
		var fresh = new FamiliarEntity(FamiliarEntity.TYPE, server);
		curio.setFamiliar(fresh, null);
		System.out.println("setFamiliar: served " + (curio.getFamiliar(server) == fresh));
		var bowl = new GoldenSacrificialBowlBlockEntity();
		var drawn = new ArrayList<String>();
		// Cast, so that verifying this agent class does not load the bowl before its mixin applies.
		new GoldenSacrificialBowlRenderer().render((SacrificialBowlBlockEntity) (Object) bowl, 0, null, drawn::add, 0, 0);
		System.out.println("bowl: fulfilled " + bowl.itemUseFulfilled() + " " + bowl.sacrificeFulfilled() + ", previews " + drawn);
		for (var event : List.of(new ClientTickEvent.Post(), new ServerTickEvent.Post(), new LevelEvent.Unload(server), new ClientPlayerNetworkEvent.LoggingOut(), new ServerStoppedEvent())) {
			curio.getFamiliar(server);
			var before = cacheSize();
			NeoForge.EVENT_BUS.post(event);
			System.out.println(event.getClass().getName() + ": cache " + before + " -> " + cacheSize());
		}
	}

	private static Object cacheSize() throws Exception {
		var cache = Class.forName("dev.elnozo.familiarringfix.FamiliarCache").getField("CACHE").get(null);
		return cache.getClass().getMethod("size").invoke(cache);
	}

	public String getName() {
		return "StandInLoader";
	}

	public boolean isValid() {
		return true;
	}

	public void offer(IMixinInternal internal) {
		if (internal instanceof IMixinTransformerFactory transformerFactory)
			factory = transformerFactory;
		super.offer(internal);
	}

	public IClassProvider getClassProvider() {
		return this;
	}

	public IClassBytecodeProvider getBytecodeProvider() {
		return this;
	}

	public ITransformerProvider getTransformerProvider() {
		return null;
	}

	public IClassTracker getClassTracker() {
		return null;
	}

	public IMixinAuditTrail getAuditTrail() {
		return null;
	}

	public Collection<String> getPlatformAgents() {
		return List.of();
	}

	public IContainerHandle getPrimaryContainer() {
		return new ContainerHandleVirtual(getName());
	}

	public InputStream getResourceAsStream(String name) {
		return LOADER.getResourceAsStream(name);
	}

	public URL[] getClassPath() {
		return new URL[0];
	}

	public Class<?> findClass(String name) throws ClassNotFoundException {
		return findClass(name, true);
	}

	public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, LOADER);
	}

	public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
		return findClass(name, initialize);
	}

	public ClassNode getClassNode(String name) throws ClassNotFoundException {
		return getClassNode(name, true, 0);
	}

	public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException {
		return getClassNode(name, runTransformers, 0);
	}

	public ClassNode getClassNode(String name, boolean runTransformers, int flags) throws ClassNotFoundException {
		try (var in = getResourceAsStream(name.replace('.', '/') + ".class")) {
			var node = new ClassNode();
			new ClassReader(in).accept(node, flags);
			return node;
		} catch (Exception missing) {
			throw new ClassNotFoundException(name, missing);
		}
	}

	private record Key(String name) implements IPropertyKey {
	}

	public IPropertyKey resolveKey(String name) {
		return new Key(name);
	}

	@SuppressWarnings("unchecked")
	public <T> T getProperty(IPropertyKey key) {
		return (T) PROPERTIES.get(key);
	}

	public void setProperty(IPropertyKey key, Object value) {
		PROPERTIES.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getProperty(IPropertyKey key, T fallback) {
		return (T) PROPERTIES.getOrDefault(key, fallback);
	}

	public String getPropertyString(IPropertyKey key, String fallback) {
		return getProperty(key, fallback);
	}
}
