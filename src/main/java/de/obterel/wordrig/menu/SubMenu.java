/*
 * Base for every menu screen, turning pointer-0 input into widget clicks and horizontal drags.
 * touchDown focuses the widget under the finger and records the x position. touchDragged either
 * tracks whether the finger is still on that widget or, when no widget was hit, reports the signed
 * slide distance once it passes a small threshold. touchUp then clicks the widget if released on
 * the one that was pressed, ends a drag, or reports a plain touch. Back or Escape closes a dialog
 * or else returns to the main menu, and other pointers are left unhandled.
 */
package de.obterel.wordrig.menu;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Disposable;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.widgets.Widget;

/**
 * There are multiple SubMenus in the menu.
 */
abstract public class SubMenu implements InputProcessor, Disposable {
    /**
     * Touch-down x in RG.coordX units, the reference point for drag distances.
     */
    private float touchDownX;

    Layout layout = new Layout();
    private boolean isDragging = false;
    /**
     * Widget pressed by the current touch, or null if the touch started on empty space; cleared on
     * touch up.
     */
    private Widget focussedWidget = null;

    protected void init() {
    }

    /**
     * The SubMenu is shown.
     */
    public void render() {

    }

    /**
     * The SubMenu was activated.
     */
    public void activated() {

    }

    /**
     * Draws the main menu background, if there is one.
     */
    public void renderBackground() {
        // The background lives in a static field of MainMenu, so every sub-menu draws the same
        // full-screen image.
        if (MainMenu.background != null) {
            RG.batch.setShader(null);
            RG.batch.begin();
            RG.batch.setColor(1, 1, 1, 1);
            RG.drawFlipped(MainMenu.background.fb.getColorBufferTexture(), 0, 0, 1, RG.screenHeight);
            RG.batch.end();
        }
    }

    /**
     * Dispose of native objects.
     */
    @Override
    public void dispose() {

    }

    /**
     * Can render a background moving in relation to the dragged position.
     * 
     * @param distance
     */
    public void dragged(float distance) {
    }

    public void dragEnd() {
    }

    public void touchUp() {
    }

    /**
     * Invalidate all graphics in this menu (will be reloaded as needed after context loss)
     */
    public void invalidate() {
    }

    /*
     * Input handling:
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        boolean handled = false;
        if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
            // cancelDialog returns false only when no dialog exists, so the first press closes a
            // dialog and a later press goes to the main menu.
            if (!WordRig.wr.menu.cancelDialog()) {
                WordRig.wr.menu.switchMenu(Menu.MenuName.MAIN);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean handled = true;
        if (pointer == 0) {
            focussedWidget = layout.getClickedWidget(screenX, screenY);
            if (focussedWidget != null) {
                focussedWidget.setFocussed(true);
            }
            touchDownX = RG.coordX(screenX);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean handled = false;
        if (pointer == 0) {
            Widget releasedWidget = layout.getClickedWidget(screenX, screenY);
            // Becomes true only for a touch that hit no widget and did not turn into a drag.
            boolean plainTouchUp = false;
            if (focussedWidget != null) {
                focussedWidget.setFocussed(false);
                // was touch released on the same widget as where it was down?
                if (releasedWidget == focussedWidget) {
                    releasedWidget.clicked();
                }
            } else {
                plainTouchUp = true;
            }
            if (isDragging) {
                dragEnd();
                plainTouchUp = false;
            }
            isDragging = false;
            if (plainTouchUp) {
                touchUp();
            }
            focussedWidget = null;
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean focussed = false;
        boolean handled = true;
        if (pointer == 0) {
            Widget touchedWidget = layout.getClickedWidget(screenX, screenY);
            if (focussedWidget != null) {
                // focus may have changed:
                focussed = touchedWidget == focussedWidget;
                focussedWidget.setFocussed(focussed);
            } else {
                // no widget has focus, so slide
                float cX = RG.coordX(screenX);
                // Movement must exceed 0.005 before sliding starts, e.g. touch-down at 0.300 and
                // finger at 0.304 is ignored, while 0.320 calls dragged(0.020); once set,
                // isDragging stays true until touch up.
                if (Math.abs(cX - touchDownX) > 0.005f) {
                    isDragging = true;
                }
                if (isDragging) {
                    dragged(cX - touchDownX);
                }
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }



}
