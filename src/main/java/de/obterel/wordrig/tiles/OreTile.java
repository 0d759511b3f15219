/*
 * Ore cell with an int value; toChar gives '&' and toString appends the value, e.g. "&3".
 */
package de.obterel.wordrig.tiles;

public class OreTile extends HexTile {
    int value;

    public OreTile(final int x, final int y, final int value) {
        super(x, y);
        this.value = value;
    }

    @Override
    public char toChar() {
        return '&';
    }

    @Override
    public String toString() {
        return "&" + this.value;
    }
}
