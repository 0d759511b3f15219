/*
 * Letter cell whose score is looked up from WordRig.wr.loc whenever its letter is set, given
 * directly or drawn from a Random; it serializes as 'L' plus the letter.
 */
package de.obterel.wordrig.tiles;

import de.obterel.wordrig.WordRig;

import java.util.Random;

public class LetterTile extends HexTile {
    public char letter;
    public int score;

    public LetterTile(final int x, final int y, final char letter) {
        super(x, y);
        setLetter(letter);
    }

    public LetterTile(final int x, final int y, final Random r) {
        super(x, y);
        letter = WordRig.wr.loc.getLetter(r);
        init();
    }

    /**
     * Subclasses change letters through here so that score stays in step.
     */
    public void setLetter(char letter) {
        this.letter = letter;
        init();
    }

    private void init() {
        this.score = WordRig.wr.loc.getScore(letter);
    }

    public char toChar() {
        return this.letter;
    }

    @Override
    public String toString() {
        return "L" + letter;
    }

}
