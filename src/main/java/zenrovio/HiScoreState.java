/*
 * Keeps a five-entry high-score table loaded from storage, lets the player type a three-character
 * name for a new score, and draws the table. insertScore starts entry mode (state 0) with a Done
 * soft key. handleKey and onSelect edit and confirm the name, and saveScores writes the table
 * back. It then switches to showing mode (state 1), whose Back soft key returns to the menu. state
 * and returnTarget are static, so they are shared with showHiScores and with every instance.
 */
package zenrovio;

import javax.microedition.lcdui.Graphics;

import gamegui.GuiItem;
import gamegui.ItemListener;
import gameutil.Tokenizer;

public final class HiScoreState implements ItemListener {
    private String[] names = new String[]{"ZED", "BOY", "FAR", "TIH", "YAK"};
    private int[] scores = new int[]{1100, 1050, 1000, 950, 900};
    private char[] alphabet = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', ' '};
    private String defaultName;
    private String typedName;
    public static int state;
    private int selectedSlot;
    private char[] typedChars;
    private int[] charIndexes;
    private int cursor;
    private boolean blinkOn;
    private boolean hasTyped;
    private int nameX;
    private int charX;
    private int scoreX;
    private int charWidth;
    public static int returnTarget;
    public Tokenizer savedTokens;

    public HiScoreState() {
        this.defaultName = "ZED";
        this.typedName = null;
        this.selectedSlot = -1;
        this.typedChars = new char[3];
        this.charIndexes = new int[]{0, 0, 0};
        this.blinkOn = false;
        this.hasTyped = false;
        this.nameX = Const.resultTextX;
        this.charX = this.nameX + 10;
        this.scoreX = Const.resultValueX;
        // Drops the first character of the stored or default text, then splits it on colons into
        // five names followed by five scores.
        this.savedTokens = new Tokenizer(MainCanvas.readStorage("sto_hi_name", "+ZED:BOY:FAR:TIH:TUM:1100:1050:1000:950:900", 4).substring(1), ":");
        for (int i = 0; i < 5; ++i) {
            this.names[i] = this.savedTokens.nextToken();
        }
        for (int i = 0; i < 5; ++i) {
            this.scores[i] = Integer.parseInt(this.savedTokens.nextToken());
        }
    }

    public final boolean isHighScore(int scoreValue) {
        for (int i = 0; i < 5; ++i) {
            if (scoreValue >= this.scores[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first rank whose score is not above the given one, so a tie goes above the older
     * entry. With 1100, 1050, 1000, 950, 900, a score of 1000 gets slot 2, and 899 gets -1.
     */
    private int findSlot(int scoreValue) {
        for (int i = 0; i < 5; ++i) {
            if (scoreValue < this.scores[i]) continue;
            return i;
        }
        return -1;
    }

    public static void showHiScores() {
        state = 1;
        MainCanvas.dialog = null;
        MainCanvas.popup = MainCanvas.softBack;
        MainCanvas.popup.listener = MainCanvas.hiScoreScreen;
    }

    public final void insertScore(int scoreValue) {
        this.selectedSlot = this.findSlot(scoreValue);
        if (this.selectedSlot == -1) {
            return;
        }
        // Shifts the lower entries down one place, working from the bottom up; the old fifth entry
        // is dropped.
        for (int i = 4; i > this.selectedSlot; --i) {
            this.scores[i] = this.scores[i - 1];
            this.names[i] = this.names[i - 1];
        }
        this.names[this.selectedSlot] = "";
        this.scores[this.selectedSlot] = scoreValue;
        this.cursor = 0;
        for (int i = 0; i < this.typedChars.length; ++i) {
            // A space is drawn as an underscore under the cursor.
            this.typedChars[i] = ' ';
            this.charIndexes[i] = 0;
        }
        // All charIndexes are 0, so this sets the first character to 'A' while the others stay
        // spaces until the cursor reaches them.
        this.updateTypedChar();
        this.hasTyped = false;
        state = 0;
        MainCanvas.dialog = null;
        MainCanvas.popup = MainCanvas.softDone;
        MainCanvas.popup.listener = this;
    }

    private void saveScores() {
        // If no key was pressed, the default name is saved instead of the typed one.
        this.names[this.selectedSlot] = this.hasTyped ? this.typedName : this.defaultName;
        // Five names, then five scores, joined by colons: the order the constructor reads them
        // back.
        MainCanvas.writeStorage("sto_hi_name", this.names[0] + ":" + this.names[1] + ":" + this.names[2] + ":" + this.names[3] + ":" + this.names[4] + ":" + this.scores[0] + ":" + this.scores[1] + ":" + this.scores[2] + ":" + this.scores[3] + ":" + this.scores[4], 4);
        HiScoreState.showHiScores();
        this.selectedSlot = -1;
    }

    public final void paint(Graphics graphics) {
        int lineHeight = graphics.getFont().getHeight();
        // Centres the five rows on the menu centre. With 10-pixel lines and a 2-pixel gap the
        // block is 58 pixels tall, so the first baseline sits 29 up plus half a line, since text
        // is anchored at its bottom.
        int y = Const.menuCenterPosition.y - ((lineHeight + Const.menuItemsGap) * 5 - Const.menuItemsGap) / 2 + lineHeight / 2;
        // Font.getSize returns a size constant, not a pixel width, and the medium constant is 0,
        // hence the fallback to 8.
        this.charWidth = graphics.getFont().getSize();
        if (this.charWidth == 0) {
            this.charWidth = 8;
        }
        graphics.drawImage(MainCanvas.mainLoader.getImage("/bg_main.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
        graphics.setColor(0xFFFF00);
        graphics.drawString(MainCanvas.language.getString("HISCORE_CAPTION"), Const.menuCaptionPosition.x, Const.menuCaptionPosition.y, Graphics.BOTTOM | Graphics.HCENTER);
        for (int i = 0; i < 5; ++i) {
            graphics.setColor(0xAAD3FF);
            graphics.drawString("" + (i + 1), this.nameX, y, Graphics.BOTTOM | Graphics.LEFT);
            if (i == this.selectedSlot && state == 0) {
                for (int j = 0; j < this.typedChars.length; ++j) {
                    char character = this.typedChars[j];
                    if (j == this.cursor) {
                        if (this.blinkOn) {
                            graphics.setColor(0xFF0000);
                        }
                        if (character == ' ') {
                            character = '_';
                        }
                    } else {
                        graphics.setColor(0xFFFF00);
                    }
                    graphics.drawString("" + character, j * this.charWidth + this.charX, y, Graphics.BOTTOM | Graphics.LEFT);
                }
            } else {
                graphics.setColor(0xAAD3FF);
                graphics.drawString(this.names[i], this.charX, y, Graphics.BOTTOM | Graphics.LEFT);
            }
            graphics.setColor(0xAAD3FF);
            graphics.drawString("" + this.scores[i], this.scoreX, y, Graphics.BOTTOM | Graphics.RIGHT);
            y += lineHeight + Const.menuItemsGap;
        }
        // Toggling on every repaint makes the cursor character blink red.
        this.blinkOn = !this.blinkOn;
    }

    private void updateTypedChar() {
        this.typedChars[this.cursor] = this.alphabet[this.charIndexes[this.cursor]];
        this.typedName = new String(this.typedChars);
    }

    /**
     * Direction 2 moves left and 3 moves right. The character under the cursor is refreshed before
     * and after the move, so a slot reached for the first time shows the letter at its alphabet
     * index. Returns true only when moving right from the last position.
     */
    private boolean moveCursor(int direction) {
        boolean endOfName = false;
        this.updateTypedChar();
        if (direction == 2) {
            if (this.cursor > 0) {
                --this.cursor;
            }
        } else if (direction == 3) {
            if (this.cursor < this.typedChars.length - 1) {
                ++this.cursor;
            } else {
                endOfName = true;
            }
        }
        this.updateTypedChar();
        this.hasTyped = true;
        return endOfName;
    }

    /**
     * Direction 0 steps back and 1 steps forward through the 37-symbol alphabet, wrapping at both
     * ends, so up from 'A' gives the space.
     */
    private void changeChar(int direction) {
        if (direction == 0) {
            this.charIndexes[this.cursor]--;
            if (this.charIndexes[this.cursor] < 0) {
                this.charIndexes[this.cursor] = this.alphabet.length - 1;
            }
        } else if (direction == 1) {
            this.charIndexes[this.cursor]++;
            if (this.charIndexes[this.cursor] >= this.alphabet.length) {
                this.charIndexes[this.cursor] = 0;
            }
        }
        this.updateTypedChar();
        this.hasTyped = true;
    }

    public final void handleKey(int keyCode) {
        if (state != 0 || this.selectedSlot < 0 || this.selectedSlot >= 5) {
            return;
        }
        if (keyCode == Const.keyUp) {
            this.changeChar(0);
        } else if (keyCode == Const.keyDown) {
            this.changeChar(1);
        } else if (keyCode == Const.keyLeft) {
            this.moveCursor(2);
        } else if (keyCode == Const.keyRight) {
            this.moveCursor(3);
        } else if (keyCode == Const.keyOk && this.moveCursor(3)) {
            this.saveScores();
        }
    }

    public final void onSelect(GuiItem guiItem) {
        System.out.println("HiScoreState.OnSelected( gui[" + guiItem.key + "]");
        // In showing mode only Back acts, returning to the menu screen chosen by returnTarget; in
        // entry mode only Done saves.
        if (state == 1) {
            System.out.println("-->HSTATE_SHOWING[1]");
            if (guiItem.key.equals(MainCanvas.softBack.key)) {
                System.out.println("-->-->MainCanvas.sfkBack[" + guiItem.key + "]");
                MainCanvas.state = MainCanvas.stateMenu;
                MainCanvas.menuScreen.showScreen(returnTarget);
                return;
            }
        }
        if (guiItem.key.equals(MainCanvas.softDone.key) && state == 0) {
            this.saveScores();
        }
    }

    public final void onChange(GuiItem guiItem) {
    }
}
