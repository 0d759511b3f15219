/*
 * Letterless jewel cell; toChar and toString both give '+', its fromString code.
 */
package de.obterel.wordrig.tiles;

public class JewelTile extends HexTile {
    public JewelTile(final int x, final int y) {
        super(x, y);
    }

    @Override
    public char toChar() {
        return '+';
    }

    @Override
    public String toString() {
        return "+";
    }
}
