package de.obterel.wordrig.menu.widgets;

import de.obterel.wordrig.menu.Callback;

/**
 * A sensor that triggers its callback whenever its focus is set or cleared.
 */
public class TouchSensor extends Widget {

    Callback onTouch;

    public TouchSensor() {
        this.canFocus = true;
    }

    public void onTouch(Callback c) {
        this.onTouch = c;
    }

    @Override
    public void setFocussed(boolean focussed) {
        super.setFocussed(focussed);
        // Fires on every focus change: on press, on release and on each drag event, since
        // touchDragged sets focus on every move.
        if (onTouch != null) {
            onTouch.call();
        }
    }

    @Override
    public void render() {

    }

}
