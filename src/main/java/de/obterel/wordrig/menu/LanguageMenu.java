/*
 * Language picker that lists every known language as a radio button and preselects the one whose
 * class matches the current localization. OK saves a changed choice to preferences, reloads the
 * language and rebuilds the menus, and then always returns to the main menu.
 */
package de.obterel.wordrig.menu;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.languages.LanguageDefinition;
import de.obterel.wordrig.languages.LocalizedLanguage;
import de.obterel.wordrig.menu.widgets.Button;
import de.obterel.wordrig.menu.widgets.RadioButton;
import de.obterel.wordrig.menu.widgets.RadioButtonGroup;

public class LanguageMenu extends SubMenu {
    private LanguageDefinition selectedLanguage;
    private String strChoose;


    public LanguageMenu() {
        init();
        createUI();
        // Set after createUI; render is what reads this heading.
        strChoose = WordRig.wr.i18b.get("chooselanguage");
    }

    public void createUI() {
        // The first option starts 0.7 below the screen top, and each further option is 0.16 lower.
        float y = RG.screenHeight - 0.7f;
        RadioButtonGroup group = new RadioButtonGroup();
        for (LanguageDefinition lang : LocalizedLanguage.getAllLanguages()) {
            RadioButton button = new RadioButton(lang.displayName, group);
            LanguageDefinition currentLang = lang;
            button.onClick(new Callback() {
                @Override
                public void call() {
                    selectedLanguage = currentLang;
                }
            });
            layout.addWidget(button, y);
            y -= 0.16f;
            // Matches by the class of the active localization, which also sets the initial
            // selection.
            if (lang.cls.equals(WordRig.wr.loc.getClass())) {
                button.setChecked();
                selectedLanguage = lang;
            }
        }
        Button button = new Button(WordRig.wr.i18b.get("ok"));
        button.onClick(new Callback() {
            @Override
            public void call() {
                confirm();
            }
        });
        layout.addWidget(button, 0.2f);
    }

    private void confirm() {
        // selectedLanguage is set only by a class match during createUI or by a click. Comparing
        // classes skips saving and reloading when the choice did not change.
        if (!selectedLanguage.cls.equals(WordRig.wr.loc.getClass())) {
            WordRig.wr.prefs.putString("locale", selectedLanguage.locale);
            // Saves the locale to disk before the language is reloaded from it.
            WordRig.wr.prefs.flush();
            WordRig.wr.updateLanguage();
            // Rebuilds the menus so their texts use the new language before switching to the main
            // menu.
            WordRig.wr.menu.reloadMenus();
        }
        WordRig.wr.menu.switchMenu(Menu.MenuName.MAIN);
    }

    @Override
    public void render() {
        RG.batch.begin();
        RG.batch.setShader(RG.fontShader);
        RG.setFontSize(RG.FONTSIZE_LARGE);

        RG.font.setColor(1, 1, 1, 1);
        RG.drawText(strChoose, 0.5f, RG.screenHeight - 0.25f, RG.TextAlignment.CENTER, RG.TextAlignment.CENTER, RG.font);
        RG.batch.end();
        RG.shapeRenderer.setProjectionMatrix(RG.camera.combined);
        layout.render();
    }

}
