/*
 * Base for every board cell, holding grid position, chain and range flags and a renderer.
 * Subclasses supply their one-character and serialized codes, and fromString turns such a code
 * back into a tile.
 */
package de.obterel.wordrig.tiles;

import de.obterel.wordrig.HexField;
import de.obterel.wordrig.Level;

public abstract class HexTile {
    public int x, y;
    public boolean isChained;
    public boolean isInRange;
    public ITileRenderer renderer;

    static public HexTile fromString(final String t, final int x, final int y, final Level level) {
        HexTile tile = null;
        // The first character picks the type and an optional second one is the letter, so "Bq"
        // gives a BombTile with letter q and " " gives null.
        final char type = t.charAt(0);
        char letter = ' ';
        if (t.length() > 1) {
            letter = t.charAt(1);
        }
        if (type != ' ') {
            if (type == '*') {
                tile = new DrillHead(x, y);
            } else if (type == '+') {
                tile = new JewelTile(x, y);
            } else if (type == '@') {
                tile = new StoneTile(x, y, 0);
            } else if (type == '|') {
                tile = new DrillTile(x, y, 0, null, null);
            } else if (type == 'B') {
                tile = new BombTile(x, y, letter);
            } else if (type == 'R') {
                // Only this branch reads level, so other codes may pass a null level.
                tile = new RainbowTile(x, y, letter, level.seededRand);
            } else {
                tile = new LetterTile(x, y, letter);
            }
        }
        return tile;
    }

    public HexTile(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public boolean isStatic() {
        return false;
    }

    /**
     * A tile must be in range and off the edge column: x 7 on offset rows, x 0 on the others.
     */
    public boolean isSelectable() {
        return
                isInRange
                        &&
                        (HexField.isOffset(this.y) ? (this.x != 7) : (this.x != 0));
    }

    public void move(final int x, final int y) {
        this.x = x;
        this.y = y;
        // The renderer is used without a null check, so it must be set before any move.
        this.renderer.move(x, y);
    }

    public abstract char toChar();

    public abstract String toString();
}
