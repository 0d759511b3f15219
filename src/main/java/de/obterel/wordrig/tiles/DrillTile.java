/*
 * Static, unselectable shaft segment serialized as '|' that stores the side it is entered from and
 * the side it leaves toward the drill head.
 */
package de.obterel.wordrig.tiles;

import de.obterel.wordrig.HexField;

public class DrillTile extends HexTile {
    public int inAngle;
    public int outAngle;
    public DrillHead drillHead;
    public int steps;

    public DrillTile(final int x, final int y, final int steps, final DrillHead drillHead,
                     final DrillTile previous) {
        super(x, y);
        this.drillHead = drillHead;
        this.steps = steps;
        // Without a head no angles are set and both stay 0; fromString builds segments this way.
        if (drillHead != null) {
            setPrevious(previous, drillHead.x, drillHead.y);
        }
    }

    public void setPrevious(final DrillTile previous, int hx, int hy) {
        // With no previous segment the entry angle is straight, 0.
        if (previous == null) {
            inAngle = 0;
        } else {
            // On offset rows an equal x counts as lying to the right and gives 1, as does a larger
            // x on any row; otherwise the angle is -1.
            if ((HexField.isOffset(this.y) && this.x == previous.x) || (this.x > previous.x)) {
                inAngle = 1;
            } else {
                inAngle = -1;
            }
        }

        if ((HexField.isOffset(hy) && hx == this.x) || (hx > this.x)) {
            outAngle = 1;
        } else {
            outAngle = -1;
        }

    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    public boolean isStatic() {
        return true;
    }

    @Override
    public char toChar() {
        return '|';
    }

    @Override
    public String toString() {
        return "|";
    }

}
