// Stand-in for Occultism's IFamiliar.
package com.klikli_dev.occultism.common.entity.familiar;

import net.minecraft.world.entity.Entity;

public interface IFamiliar {
	Entity getFamiliarEntity();
}
