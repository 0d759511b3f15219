/*
 * End-of-level screen that counts the shown score up from zero and turns each remaining move into
 * bonus points on the level's Play. It also lets a player who is not logged in type a name to
 * submit. setScores must run before the first render, because render reads play, bonus and moves
 * from it. Each render frame advances both animations by RG.deltaTime and draws the texts. The
 * button, ENTER or submit then add any bonus not yet drained and pass the name to the level.
 */
package de.obterel.wordrig.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import de.obterel.wordrig.Play;
import de.obterel.wordrig.StateMachine;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.widgets.Button;

public class CompletedMenu extends SubMenu {

    private float score;
    private int bonus;
    private int moves;
    private float bonusCount;
    private String name;
    private String nameDisp;
    private String scoreStr;
    private String bonusStr;
    private String strEnter;
    private String strOk;
    private boolean newName;
    private Play play;
    private Button doneButton;
    private boolean isLoggedIn;
    private boolean isTutorial;

    public CompletedMenu(boolean isTutorial) {
        this.isTutorial = isTutorial;
        // While newName is true, the first typed character or DEL replaces the whole prefilled
        // name instead of editing it.
        this.newName = true;
        // A null preference value is turned into an empty name so nameDisp is always built from a
        // string.
        String lastName = WordRig.wr.prefs.getString("LASTNAME");
        if (lastName == null) {
            lastName = "";
        }
        setName(lastName);
        strEnter = WordRig.wr.i18b.get("entername");
        strOk = WordRig.wr.i18b.get("ok");
        init();
        createUI();
    }
    public void createUI() {
        doneButton = new Button(strOk);
        doneButton.onClick(new Callback() {
            @Override
            public void call() {
                submit();
            }
        });
        layout.addWidget(doneButton, 0.1f);

    }

    @Override
    public void renderBackground() {
    }

    /**
     * bonus uses integer division of the score by the moves made, so movesMade must not be zero;
     * for example score 120 over 8 moves gives bonus 15, and moves holds the moves still left.
     */
    public void setScores(Play play, int moves, int movesMade) {
        // The shown score starts at zero so render can animate it up to play.score.
        score = 0;
        this.bonus = play.score / movesMade;
        setBonusCount(moves);
        this.play = play;
        isLoggedIn = WordRig.wr.loginManager.isLoggedIn();
    }

    public void setBonusCount(int moves) {
        this.moves = moves;
        // Shows the per-move bonus times the remaining moves, for example "15x3".
        bonusStr = bonus + "x" + moves;
        this.bonusCount = 1;
    }

    @Override
    public void render() {
        if (score < play.score) {
            // Counts up 300 points per second and is clamped to the target; at deltaTime 0.016 a
            // frame adds 4.8.
            score += RG.deltaTime * 300;
            if (score > play.score) {
                score = play.score;
            }
            scoreStr = Integer.toString((int) score);
            // Asks for another frame while the count is still running.
            RG.requestRendering();
        }
        if (moves > 0) {
            // bonusCount falls 4 per second, so one move is turned into bonus every 0.25 s; with 3
            // moves and bonus 15, play.score rises by 45 over 0.75 s, and the score animation
            // keeps chasing the raised target.
            bonusCount -= RG.deltaTime * 4;
            if (bonusCount <= 0) {
                play.score += bonus;
                setBonusCount(moves - 1);
                bonusCount = 1;
            }
            RG.requestRendering();
        }
        RG.batch.begin();
        RG.batch.setShader(RG.fontShader);

        RG.setFontSize(RG.FONTSIZE_HUGE);
        RG.batch.flush();
        RG.font.setColor(1, 1, 1, 1);
        // When logged in, no name rows are drawn, so the score and bonus lines move up by 0.2.
        float offset = isLoggedIn ? 0.2f : 0f;
        RG.drawTextShadow(scoreStr, 0.5f, RG.screenHeight - 0.45f - offset, RG.TextAlignment.CENTER, RG.TextAlignment.CENTER, RG.font);
        if (!isLoggedIn) {
            RG.drawTextShadow(nameDisp, 0.5f, RG.screenHeight - 0.8f, RG.TextAlignment.CENTER, RG.TextAlignment.CENTER, RG.font);
        }
        RG.setFontSize(RG.FONTSIZE_LARGE);
        RG.batch.flush();
        RG.drawTextShadow(bonusStr, 0.5f, RG.screenHeight - 0.3f - offset, RG.TextAlignment.CENTER, RG.TextAlignment.CENTER, RG.font);
        if (!isLoggedIn && !isTutorial) {
            RG.drawTextShadow(strEnter, 0.5f, RG.screenHeight - 0.65f, RG.TextAlignment.CENTER, RG.TextAlignment.CENTER, RG.font);
        }
        RG.batch.end();
        // layout.render draws through the shape renderer, so it gets the camera projection first.
        RG.shapeRenderer.setProjectionMatrix(RG.camera.combined);
        layout.render();
    }

    /**
     * A tutorial only returns to the main menu. Otherwise the undrained bonus is added all at once
     * before setBonusCount(0) zeroes moves; the reverse order would add nothing. Input and the
     * keyboard are released before the level is completed.
     */
    private void submit() {
        if (isTutorial) {
            WordRig.wr.state.changeState(StateMachine.State.MENU);
        } else {
            play.score += bonus * moves;
            setBonusCount(0);
            Gdx.input.setInputProcessor(null);
            Gdx.input.setOnscreenKeyboardVisible(false);
            WordRig.wr.level.completed(name);
        }
    }

    @Override
    public void touchUp() {
        if (!isLoggedIn && !isTutorial) {
            // The on-screen keyboard opens only when a name can be entered.
            Gdx.input.setOnscreenKeyboardVisible(true);
        }
    }

    @Override
    public boolean keyUp(int keycode) {
        boolean processed = false;
        // BACK is left unhandled (returns false) so other handlers can react to it.
        if (keycode != Input.Keys.BACK) {
            if (keycode == Input.Keys.DEL && !isLoggedIn) {
                // The first DEL clears a prefilled name completely; after typing, each DEL removes
                // only the last character.
                if (newName) {
                    setName("");
                } else {
                    if (name.length() > 0) {
                        setName(name.substring(0, name.length() - 1));
                    }
                    newName = false;
                }
                processed = true;
            }
            else if (keycode == Input.Keys.ENTER) {
                // ENTER submits, but the method still reports the key as unprocessed.
                submit();
            }
        }
        return processed;
    }

    @Override
    public boolean keyTyped(char character) {
        boolean processed = false;
        // Only characters above the space code are taken, so space and control characters such as
        // backspace and enter are ignored here; the name is capped at 14 characters.
        if (character > 32 && !isLoggedIn) {
            if (newName) {
                this.name = "";
            }
            newName = false;
            if (name.length() < 14) {
                setName(name + character);
            }
            processed = true;
        }
        return processed;
    }

    private void setName(String name) {
        if (name == null) {
            name = "";
        }
        this.name = name;
        // The trailing underscore is drawn as a text cursor after the name.
        this.nameDisp = name + "_";
    }
}
