// Stand-in for one of Occultism's familiars: an entity type that EntityType can load.
package com.klikli_dev.occultism.common.entity.familiar;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class FamiliarEntity extends Entity implements IFamiliar {
	public static final EntityType<FamiliarEntity> TYPE = new EntityType<>("occultism:familiar", FamiliarEntity::new);

	public FamiliarEntity(EntityType<FamiliarEntity> type, Level level) {
		super(type, level);
	}

	@Override
	public Entity getFamiliarEntity() {
		return this;
	}
}
