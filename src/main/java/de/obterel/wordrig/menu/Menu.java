/*
 * Owns the menu screens and switches between them with a cross-fade through a blurred snapshot,
 * and overlays modal dialogs the same way. Sub-menus are created lazily and cached per MenuName.
 * switchMenu and showDialog both draw the current menu into blurBuffer, reset fade to 0 and hand
 * input to their target. render, called each frame, then advances fade and keeps requesting frames
 * until the transition is done. cancelDialog starts the reverse fade, and render drops the dialog
 * once that fade has run out; fade, nextMenu, dialog and fadeDialog are the state these calls
 * share.
 */
package de.obterel.wordrig.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.rendering.BlurRenderer;

import java.util.LinkedHashMap;

public class Menu {
    public static enum MenuName {
        MAIN, LEVEL, LANGUAGE
    };

    private SubMenu currentMenu;
    private SubMenu nextMenu;
    private Dialog dialog;
    private LinkedHashMap<MenuName, SubMenu> menuCache = new LinkedHashMap<MenuName, SubMenu>();
    /**
     * Transition progress passed to RG.interp each frame; 1 means no transition is running, and
     * switchMenu, showDialog and cancelDialog reset it to 0.
     */
    private float fade = 1;
    private boolean fadeDialog = false;
    private final float FADESPEED = 2.5f;
    /**
     * Holds the blurred snapshot of the menu taken by renderDialogBackground, drawn over the
     * screen during every transition.
     */
    private FrameBuffer blurBuffer;
    private MenuName currentMenuName;

    public Menu() {
        blurBuffer = BlurRenderer.createBlurBuffer();
        // set initial menu
        currentMenu = getMenuInstance(MenuName.MAIN);
        currentMenuName = MenuName.MAIN;
    }

    /**
     * Invalidates the graphics of all cached menus and re-renders the dialog background.
     */
    public void refreshMenu() {
        for (SubMenu m : menuCache.values()) {
            m.invalidate();
        }
        if (dialog != null) {
            this.renderDialogBackground();
        }
    }

    /**
     * Disposes all cached menus so they are recreated on next use.
     */
    public void reloadMenus() {
        for (SubMenu m : menuCache.values()) {
            m.dispose();
        }
        menuCache.clear();
    }

    /**
     * Switch to given menu, potentially animated.
     */
    public void switchMenu(MenuName menuName) {
        // The name changes at once, although the old menu stays on screen until the first half of
        // the fade is over.
        currentMenuName = menuName;
        SubMenu newMenu = getMenuInstance(menuName);
        // Keeps the Android back key delivered to the app, where SubMenu.keyUp handles it.
        Gdx.input.setCatchBackKey(true);
        Gdx.app.debug("Menu", "switchMenu " + menuName.toString());

        if (currentMenu == null) {
            // switch instantly:
            currentMenu = newMenu;
            activateMenu(newMenu);
        } else {
            // Snapshots the old menu before fade is reset, so the first half of the transition can
            // fade its blurred copy in.
            renderDialogBackground();
            fade = 0;
            activateMenu(newMenu);
            nextMenu = newMenu;
        }
    }

    public void renderMenu() {
        currentMenu.renderBackground();
        currentMenu.render();
    }

    public void render() {
        // reset shader before drawing sprites
        RG.batch.setShader(null);

        // The menu branch runs only when no dialog is shown or fading out; otherwise the dialog
        // branch below owns the fade.
        if (dialog == null && !fadeDialog) {
            // No dialog, just render menu
            if (fade < 1) {
                fade = RG.interp(fade, FADESPEED);
                float rfade = RG.ramp(RG.RampMode.EASE_OUT, fade);
                // First half of the ramp fades the blur in over the old menu, e.g. rfade 0.25
                // gives alpha 0.5; the second half swaps to nextMenu and fades it out, e.g. rfade
                // 0.75 gives alpha 0.5.
                if (rfade < 0.5f) {
                    // blend blurred background in
                    renderMenu();
                    RG.batch.setColor(1, 1, 1, rfade / 0.5f);
                    RG.batch.begin();
                    RG.drawFlipped(blurBuffer.getColorBufferTexture(), 0, 0, 1, RG.screenHeight);
                    RG.batch.end();
                } else {
                    // blend current menu in
                    if (nextMenu != null) {
                        // The new menu becomes visible only here, at the midpoint, where the blur
                        // fully covers the screen.
                        currentMenu = nextMenu;
                        nextMenu = null;
                    }
                    renderMenu();
                    RG.batch.setColor(1, 1, 1, 1 - (rfade - 0.5f) / 0.5f);
                    RG.batch.begin();
                    RG.drawFlipped(blurBuffer.getColorBufferTexture(), 0, 0, 1, RG.screenHeight);
                    RG.batch.end();
                }
                RG.requestRendering(); // keep rendering until the transition is done
            } else {
                renderMenu();
            }
        } else {
            // dialog fading:
            fade = RG.interp(fade, FADESPEED);
            float rfade = RG.ramp(RG.RampMode.EASE_OUT, fade);
            // While a dialog is being cancelled the ramp is inverted, so the same drawing code
            // plays the show-animation backwards.
            if (fadeDialog) {
                rfade = 1 - RG.ramp(RG.RampMode.EASE_OUT, fade);
            }
            if (rfade < 0.5f) {
                // blend blurred background in
                renderMenu();
                RG.batch.setColor(1, 1, 1, rfade / 0.5f);
                RG.batch.begin();
                RG.drawFlipped(blurBuffer.getColorBufferTexture(), 0, 0, 1, RG.screenHeight);
                RG.batch.end();
            } else {
                // blend dialog in
                RG.batch.setColor(1, 1, 1, 1);
                RG.batch.begin();
                RG.drawFlipped(blurBuffer.getColorBufferTexture(), 0, 0, 1, RG.screenHeight);
                RG.batch.end();
                dialog.renderBackground();
                dialog.render();
                // Once the fade is complete the dialog is drawn without the blur overlay on top of
                // it.
                if (fade < 1) {
                    RG.batch.setColor(1, 1, 1, 1 - (rfade - 0.5f) / 0.5f);
                    RG.batch.begin();
                    RG.drawFlipped(blurBuffer.getColorBufferTexture(), 0, 0, 1, RG.screenHeight);
                    RG.batch.end();
                }
            }
            // The dialog is dropped only after the inverted ramp reaches 0, so it stays visible
            // during its fade-out.
            if (fadeDialog && rfade <= 0) {
                // remove dialog
                fadeDialog = false;
                dialog = null;
            }
            if (fade < 1) {
                RG.requestRendering(); // keep rendering until the dialog transition is done
            }

        }
    }

    /**
     * Each of the three names maps to one lazily created instance, reused until reloadMenus clears
     * the cache.
     */
    public SubMenu getMenuInstance(MenuName menuName) {
        SubMenu result = menuCache.get(menuName);
        if (result == null) {
            if (menuName == MenuName.MAIN) {
                result = new MainMenu();
            } else if (menuName == MenuName.LEVEL) {
                result = new LevelMenu();
            } else if (menuName == MenuName.LANGUAGE) {
                result = new LanguageMenu();
            }
            menuCache.put(menuName, result);
        }
        return result;
    }

    public SubMenu getCachedMenuInstance(MenuName menuName) {
        return menuCache.get(menuName);
    }

    /**
     * Restore current menu.
     */
    public void activate() {
        // Ends any pending menu switch at once, skipping the rest of the fade, before input is
        // given back to the current menu.
        if (nextMenu != null) {
            currentMenu = nextMenu;
            nextMenu = null;
            fade = 1;
        }
        activateMenu(currentMenu);
    }

    private void activateMenu(SubMenu menu) {
        Gdx.app.debug("Menu", "activateMenu");
        // A pending dialog starts fading out before input goes to the menu; setInputProcessor runs
        // afterwards so the menu, not the one set inside cancelDialog, receives input.
        cancelDialog();
        Gdx.input.setInputProcessor(menu);
        menu.activated();
    }

    public MenuName getCurrentMenuName() {
        return currentMenuName;
    }

    private void renderDialogBackground() {
        RG.beginFrameBuffer(blurBuffer);
        renderMenu();
        RG.endFrameBuffer();
        // Blurs the snapshot in place in two passes of different strength.
        RG.blurRenderer.renderBlurred(blurBuffer.getColorBufferTexture(), blurBuffer, 0.005f);
        RG.blurRenderer.renderBlurred(blurBuffer.getColorBufferTexture(), blurBuffer, 0.003f);
    }

    public void showDialog(Dialog dialog) {
        renderDialogBackground();
        fade = 0;
        this.dialog = dialog;
        Gdx.input.setInputProcessor(dialog);
    }

    /**
     * If any dialog is shown, cancel it. Return true if there was a dialog.
     */
    public boolean cancelDialog() {
        // Returns true even when the dialog is already fading out; a repeated call does not
        // restart the fade.
        boolean hadDialog = true;
        if (dialog != null) {
            if (!fadeDialog) {
                Gdx.input.setInputProcessor(currentMenu);
                fade = 0;
                fadeDialog = true;
            }
        } else {
            hadDialog = false;
        }
        return hadDialog;
    }
}
