/*
 * Unselectable drill head tile; toChar and toString both give '*', which fromString maps back to
 * this type.
 */
package de.obterel.wordrig.tiles;

public class DrillHead extends HexTile {
    public DrillHead(final int x, final int y) {
        super(x, y);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public char toChar() {
        return '*';
    }

    @Override
    public String toString() {
        return "*";
    }
}
