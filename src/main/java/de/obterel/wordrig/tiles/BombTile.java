/*
 * Letter tile that serializes as 'B' plus its letter and gives its letter upper-cased from toChar.
 */
package de.obterel.wordrig.tiles;

public class BombTile extends LetterTile {

    public BombTile(final int x, final int y, final char letter) {
        super(x, y, letter);
    }

    @Override
    public String toString() {
        return "B" + letter;
    }

    @Override
    public char toChar() {
        return Character.toUpperCase(letter);
    }
}
