/*
 * Letter tile that keeps the Random it was given and draws a fresh letter, and with it a fresh
 * score, on every move; it serializes as 'R' plus the letter.
 */
package de.obterel.wordrig.tiles;

import de.obterel.wordrig.WordRig;

import java.util.Random;

public class RainbowTile extends LetterTile {
    Random random;

    public RainbowTile(final int x, final int y, final char letter, final Random r) {
        super(x, y, letter);
        random = r;
    }

    public RainbowTile(final int x, final int y, final Random r) {
        super(x, y, r);
        random = r;
    }

    @Override
    public void move(final int x, final int y) {
        super.move(x, y);
        this.setLetter(WordRig.wr.loc.getLetter(random));
    }

    @Override
    public String toString() {
        return "R" + letter;
    }
}
