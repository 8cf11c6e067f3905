// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;

public final class ItemStack {
	private final Object item;
	private final Map<DataComponentType<?>, Object> components = new HashMap<>();

	public ItemStack(Object item) {
		this.item = item;
	}

	public Object getItem() {
		return item;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<T> type) {
		return (T) components.get(type);
	}

	/**
	 * Returns nothing here, while Minecraft's set returns the value it replaced.
	 */
	public <T> void set(DataComponentType<T> type, T value) {
		components.put(type, value);
	}
}
