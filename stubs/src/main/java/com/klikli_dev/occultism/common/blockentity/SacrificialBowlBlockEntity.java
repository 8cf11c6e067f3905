// Stand-in for Occultism's SacrificialBowlBlockEntity.
package com.klikli_dev.occultism.common.blockentity;

/**
 * Extends nothing here, while Occultism's class is a block entity.
 */
public class SacrificialBowlBlockEntity {
}
