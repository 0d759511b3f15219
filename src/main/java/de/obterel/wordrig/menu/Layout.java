/*
 * Places menu widgets, hit-tests clicks against them and draws them in insertion order. lastPos
 * tracks the next free vertical spot, so automatic placement stacks widgets downward under
 * whatever was added last.
 */
package de.obterel.wordrig.menu;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.widgets.Widget;

import java.util.ArrayList;
import java.util.List;

public class Layout {
    List<Widget> widgets = new ArrayList<Widget>();
    /**
     * Starts at the screen top; every placement leaves 0.1 of space below the widget.
     */
    private float lastPos = RG.screenHeight;

    void addWidget(Widget widget) {
        // With screen height 1.6 and a widget 0.1 tall, the widget goes at 1.5 and lastPos becomes
        // 1.4, so the next one lands at 1.3.
        widget.setPosition(0.5f - widget.width / 2, lastPos - 0.1f);
        lastPos -= widget.height + 0.1f;
        widgets.add(widget);
    }

    void addWidget(Widget widget, float posY) {
        widget.setPosition(0.5f - widget.width / 2, posY);
        // Explicit positions reset lastPos to just below this widget so later automatic adds
        // continue under it.
        lastPos = posY - 0.1f - widget.height;
        widgets.add(widget);
    }

    void addWidget(Widget widget, float posX, float posY) {
        widget.setPosition(posX, posY);
        lastPos = posY - 0.1f - widget.height;
        widgets.add(widget);
    }

    /**
     * Adds a widget centered in one of several equal-width columns.
     * @param column widget column (base 0)
     * @param columns count of columns
     */
    void addWidget(Widget widget, float posY, int column, int columns) {
        // With 3 columns, column 1 is centred at 1/3 × 1.5 = 0.5.
        widget.setPosition(1f / columns * (column + 0.5f) - widget.width / 2, posY);
        lastPos = posY - 0.1f - widget.height;
        widgets.add(widget);
    }

    public Widget getClickedWidget(int screenX, int screenY) {
        float x = RG.coordX(screenX);
        float y = RG.coordY(screenY);
        // On overlap, the widget added first wins.
        for (Widget widget : widgets) {
            if (widget.contains(x, y)) {
                return widget;
            }
        }
        return null;
    }

    public void render() {
        render(RG.FONTSIZE_LARGE);
    }

    public void render(float fontSize) {
        RG.batch.begin();
        for (Widget widget : widgets) {
            widget.render();
        }
        RG.batch.end();
        RG.fontBatch.render();
    }

}
