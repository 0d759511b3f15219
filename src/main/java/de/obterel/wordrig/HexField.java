package de.obterel.wordrig;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.HexTile;

public class HexField {
	public HexTile tile;
	public final int x;
	public final int y;
	public final float rx;
	public final float ry;

	public static boolean isOffset(int y) {
		return y % 2 != 0;
	}

	public boolean isOffset() {
		return isOffset(y);
	}

	public HexField(int x, int y) {
		this.x = x;
		this.y = y;

		// Odd rows are drawn half a tile to the right, e.g. (2,1) has rx 2.5.
		if (isOffset())
			rx = x + 0.5f;
		else
			rx = x;

		ry = y;
	}

	//helper methods for drawing, just for convenience
	public float getLeft() {
		return RG.marginLeft + rx * RG.tileSize;
	}

	public float getTop(float cameraPos) {
		return RG.screenHeight - (y * RG.tileSize * 0.75f + cameraPos + RG.HEADERSIZE);
	}
	
	/**
	 * Moves content of this field to the target (erasing this field)
	 * @param target
	 */
	public void moveTo(HexField target) {
		// Requires this field to hold a tile. The tile is also told its new coordinates.
		target.tile = tile;
		tile.move(target.x, target.y);
		tile = null;
	}
	
	/**
	 * Returns whether this field is a neighbor of another field
	 * @param test
	 * @return
	 */
	public boolean isNeighbor(HexField test) {
		int dx = test.x - x;
		int dy = Math.abs(test.y - y);

		// Same row: dx is ±1. Adjacent row: dx is 0 or +1 from an odd row, and -1 or 0 from an
		// even row.
		return (dy == 0 && (dx == -1 || dx == 1))
				|| (HexField.isOffset(y) ? (dy == 1 && (dx == 0 || dx == 1)) : (dy == 1 && (dx == -1 || dx == 0)));
	}
}
