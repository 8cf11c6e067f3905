// Stand-in for Occultism's data components.
package com.klikli_dev.occultism.registry;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.component.CustomData;

public final class OccultismDataComponents {
	/**
	 * Created without a codec or registry entry.
	 */
	public static final DataComponentType<CustomData> FAMILIAR_DATA = new DataComponentType<>();
}
