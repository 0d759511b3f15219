/*
 * Defines a stone tile carrying a group number that callers read through getGroup to tell clusters
 * apart, while it stays out of chains, never moves and always writes itself as '@'.
 */
package de.obterel.wordrig.tiles;

/**
 * A stone: never selectable and static like drill tiles, so only bomb blasts remove it.
 * Serialized as '@', which HexTile.fromString maps back to a stone of group 0.
 */
public class StoneTile extends HexTile {
    private int group;

    public StoneTile(final int x, final int y, final int group) {
        super(x, y);
        this.group = group;
    }

    public int getGroup() {
        return group;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isStatic() {
        return true;
    }

    @Override
    public char toChar() {
        return '@';
    }

    @Override
    public String toString() {
        return "@";
    }
}
