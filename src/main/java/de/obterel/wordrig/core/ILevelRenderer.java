/*
 * Contract for producing a replacement tile of the same tile type.
 */
package de.obterel.wordrig.core;

import de.obterel.wordrig.tiles.HexTile;

public interface ILevelRenderer {
    <T extends HexTile> T newTile(T oldTile);
}
