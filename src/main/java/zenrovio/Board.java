/*
 * Keeps a ten-row, three-lane grid of falling note codes that scrolls down one row per step, draws
 * it, and judges key presses against it. GameState hands notes in with setPending, drives time
 * with tick and forwards keys to onKey. Each scroll step shifts the grid, moves waiting notes into
 * row 0, and moves a sea sprite up or down one row. Rows 8 and 9 are the hit window for arrow
 * notes, and the sea's row plus or minus one is the window for extras. Hits add to game.points and
 * call back into doCombo and doExtra.
 */
package zenrovio;

import java.util.Vector;

import obvozo.AnimatedSprite;
import obvozo.SpriteManager;
import gameutil.Point;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Board {
    /**
     * Reads MainCanvas.gameScreen and GameState.sprites when the board is built, so
     * GameState.init must have created the sprites before this runs.
     */
    private GameState game = MainCanvas.gameScreen;
    /**
     * The sea and the hit effects are added to this manager, and render draws its layers 2 and 4
     * between the board's own images.
     */
    private SpriteManager sprites = GameState.sprites;
    /**
     * One slot per lane for a note waiting to enter row 0 on the next scroll step; a second note
     * for the same lane before then replaces the first.
     */
    private Note[] pendingNotes;
    /**
     * Indexed [row][lane] with row 0 at the top: 0 is empty, 1-4 and 6-9 are arrow notes, 10-12
     * are extras, and an arrow code plus 20 is a note already hit.
     */
    private int[][] grid;
    private Point[][] positions;
    /**
     * Per lane, the arrow notes that entered after the lane's current one, kept as strings in
     * entry order.
     */
    private Vector[] laneQueues;
    private Point[] hitPositions;
    /**
     * Indexed by note code, so slots 0 and 5 stay empty.
     */
    private Image[] arrowIcons = new Image[10];
    /**
     * Indexed [flashFrame][extra code - 10].
     */
    private Image[][] extraIcons;
    /**
     * Per lane, the arrow note that will next leave row 8, or 0 when none is on its way; render
     * draws its base icon at the hit row.
     */
    private int[] laneValues;
    /**
     * Indexed [flashFrame][note code], red in frame 0 and yellow in frame 1.
     */
    private Image[][] baseIcons;
    private AnimatedSprite sea;
    /**
     * Milliseconds-style time carried between ticks until a full arrowStepRate has built up.
     */
    private int scrollAccum;
    /**
     * Row where the sea sprite sits; rising says whether the next step moves it up.
     */
    private int rowIndex;
    private boolean rising;
    /**
     * Distinct arrow keys hit during the current scroll step, stored as strings so contains
     * compares by value.
     */
    private Vector hitSet;
    private static int flashFrame;
    private static Point origin;

    public Board() {
        this.arrowIcons[1] = MainCanvas.gameLoader.getImage(Const.arrowImages[1]);
        this.arrowIcons[2] = MainCanvas.gameLoader.getImage(Const.arrowImages[2]);
        this.arrowIcons[3] = MainCanvas.gameLoader.getImage(Const.arrowImages[3]);
        this.arrowIcons[4] = MainCanvas.gameLoader.getImage(Const.arrowImages[4]);
        this.arrowIcons[6] = MainCanvas.gameLoader.getImage(Const.arrowImages[6]);
        this.arrowIcons[7] = MainCanvas.gameLoader.getImage(Const.arrowImages[7]);
        this.arrowIcons[8] = MainCanvas.gameLoader.getImage(Const.arrowImages[8]);
        this.arrowIcons[9] = MainCanvas.gameLoader.getImage(Const.arrowImages[9]);
        this.baseIcons = new Image[2][10];
        this.baseIcons[0][1] = MainCanvas.gameLoader.getImage(Const.arrowRedBaseImages[1]);
        this.baseIcons[0][2] = MainCanvas.gameLoader.getImage(Const.arrowRedBaseImages[2]);
        this.baseIcons[0][3] = MainCanvas.gameLoader.getImage(Const.arrowRedBaseImages[3]);
        this.baseIcons[0][4] = MainCanvas.gameLoader.getImage(Const.arrowRedBaseImages[4]);
        this.baseIcons[0][6] = MainCanvas.gameLoader.getImage(Const.arrowRedBaseImages[6]);
        this.baseIcons[0][7] = MainCanvas.gameLoader.getImage(Const.arrowRedBaseImages[7]);
        this.baseIcons[0][8] = MainCanvas.gameLoader.getImage(Const.arrowRedBaseImages[8]);
        this.baseIcons[0][9] = MainCanvas.gameLoader.getImage(Const.arrowRedBaseImages[9]);
        this.baseIcons[1][1] = MainCanvas.gameLoader.getImage(Const.arrowYellowBaseImages[1]);
        this.baseIcons[1][2] = MainCanvas.gameLoader.getImage(Const.arrowYellowBaseImages[2]);
        this.baseIcons[1][3] = MainCanvas.gameLoader.getImage(Const.arrowYellowBaseImages[3]);
        this.baseIcons[1][4] = MainCanvas.gameLoader.getImage(Const.arrowYellowBaseImages[4]);
        this.baseIcons[1][6] = MainCanvas.gameLoader.getImage(Const.arrowYellowBaseImages[6]);
        this.baseIcons[1][7] = MainCanvas.gameLoader.getImage(Const.arrowYellowBaseImages[7]);
        this.baseIcons[1][8] = MainCanvas.gameLoader.getImage(Const.arrowYellowBaseImages[8]);
        this.baseIcons[1][9] = MainCanvas.gameLoader.getImage(Const.arrowYellowBaseImages[9]);
        this.extraIcons = new Image[2][3];
        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < 3; c++) {
                this.extraIcons[r][c] = MainCanvas.gameLoader.getImage(Const.extraIcons[r][c]);
            }
        }
        origin = new Point(Const.arrowBoardStartX, Const.arrowBoardStartY);
        this.pendingNotes = new Note[3];
        for (int c2 = 0; c2 < 3; c2++) {
            this.pendingNotes[c2] = null;
        }
        this.grid = new int[10][3];
        this.laneQueues = new Vector[3];
        for (int c3 = 0; c3 < 3; c3++) {
            this.laneQueues[c3] = new Vector();
        }
        // Rows are spaced stepHeight - stepGap apart, so row r sits r times that gap below origin,
        // and lanes are stepWidth apart.
        int y = 0;
        this.positions = new Point[10][3];
        this.hitPositions = new Point[3];
        for (int r2 = 0; r2 < 10; r2++) {
            for (int c4 = 0; c4 < 3; c4++) {
                this.positions[r2][c4] = new Point(c4 * Const.arrowBoardStepWidth, y);
                this.positions[r2][c4].translate(origin);
                // The hit positions repeat row 8's points, where each lane's next note gets its
                // base icon.
                if (r2 == 8) {
                    this.hitPositions[c4] = new Point(c4 * Const.arrowBoardStepWidth, y);
                    this.hitPositions[c4].translate(origin);
                }
            }
            y += Const.arrowBoardStepHeight - Const.arrowBoardStepGap;
        }
        this.laneValues = new int[3];
        this.sea = new AnimatedSprite(MainCanvas.gameLoader.getImage("/game_sea.png"), 1, 1, 5);
        this.sea.setPosition(this.positions[this.rowIndex][0]);
        this.sea.setLayer(2);
        this.sprites.addSprite(this.sea);
        // The sea starts its bounce upward from row 7.
        this.rowIndex = 7;
        this.rising = true;
        this.hitSet = new Vector();
    }

    /**
     * Puts the board back to an empty grid with no lane notes; rowIndex 8 with rising set means
     * the first advance moves the sea to row 7.
     */
    public final void reset() {
        this.scrollAccum = 0;
        clearHits();
        this.rowIndex = 8;
        this.rising = true;
        for (int c = 0; c < 3; c++) {
            this.laneQueues[c].removeAllElements();
            this.laneValues[c] = 0;
        }
        for (int r = 0; r < 10; r++) {
            for (int c2 = 0; c2 < 3; c2++) {
                this.grid[r][c2] = 0;
            }
        }
    }

    /**
     * Arrow notes (type 1) go to the lane given by Const.arrowDirections for their value, extras
     * (type 2) to a random lane, and any other type is dropped.
     */
    public final void setPending(Note note) {
        int lane;
        if (note.getType() == 1) {
            lane = Const.arrowDirections[note.getValue()];
        } else if (note.getType() != 2) {
            return;
        } else {
            lane = MainCanvas.nextRandom(3);
        }
        this.pendingNotes[lane] = note;
    }

    /**
     * Moves the lane's oldest queued note into laneValues, parsing it back from its string form,
     * or sets 0 when the queue is empty.
     */
    private void popLane(int lane) {
        if (this.laneQueues[lane].size() > 0) {
            this.laneValues[lane] = Integer.parseInt(this.laneQueues[lane].firstElement().toString());
            this.laneQueues[lane].removeElementAt(0);
            return;
        }
        this.laneValues[lane] = 0;
    }

    /**
     * Makes code the lane's current note if it has none, otherwise queues it behind the notes
     * already waiting.
     */
    private void pushLane(int lane, int code) {
        if (this.laneValues[lane] != 0) {
            this.laneQueues[lane].addElement(Integer.toString(code));
        } else {
            this.laneValues[lane] = code;
        }
    }

    /**
     * Writes each pending value into row 0, which advance has just cleared; only arrow codes join
     * the lane queue, so extras never get a base icon.
     */
    private void collectNotes() {
        for (int c = 0; c < 3; c++) {
            if (this.pendingNotes[c] != null) {
                this.grid[0][c] = this.pendingNotes[c].getValue();
                if (isNote(this.grid[0][c])) {
                    pushLane(c, this.grid[0][c]);
                }
                this.pendingNotes[c] = null;
            }
        }
    }

    // Scrolls the grid down one row; a cell value of note + 20 marks a note already hit
    private void advance() {
        // Rows are copied bottom-up so each is read before it is overwritten; row 8 is tested
        // before row 7 replaces it, releasing the lane's current note as it leaves the hit row,
        // hit or not.
        for (int r = 9; r > 0; r--) {
            for (int c = 0; c < 3; c++) {
                if (r == 8 && (isNote(this.grid[r][c]) || isNote(this.grid[r][c] - 20))) {
                    popLane(c);
                }
                this.grid[r][c] = this.grid[r - 1][c];
            }
        }
        for (int c2 = 0; c2 < 3; c2++) {
            this.grid[0][c2] = 0;
        }
        collectNotes();
        // From reset's row 8 the sea steps 7, 6, ... 1, then back down 2 ... 7, then up again, one
        // row per step.
        if (this.rising) {
            this.rowIndex--;
            if (this.rowIndex <= 1) {
                this.rising = false;
            }
        } else {
            this.rowIndex++;
            if (this.rowIndex >= 7) {
                this.rising = true;
            }
        }
        this.sea.setPosition(this.positions[this.rowIndex][0]);
        // Two or more distinct arrow keys hit within one step count as a combo; the set is then
        // emptied for the next step.
        if (this.hitSet.size() > 1) {
            this.game.doCombo();
        }
        clearHits();
    }

    private void remember(int key) {
        String s = Integer.toString(key);
        if (!this.hitSet.contains(s)) {
            this.hitSet.addElement(s);
        }
    }

    private void clearHits() {
        this.hitSet.removeAllElements();
    }

    /**
     * At most one row advances per call and the remainder is kept; with a rate of 100 and deltas
     * of 60, the sum reads 60, 120 (advance, keep 20), 80, 140 (advance, keep 40).
     */
    public final void tick(int deltaTime) {
        this.scrollAccum += deltaTime;
        if (this.scrollAccum >= Const.arrowStepRate) {
            this.scrollAccum -= Const.arrowStepRate;
            advance();
        }
    }

    public final void render(Graphics g) {
        if (this.sprites == null) {
            return;
        }
        // Alternates between the two flash frames
        if (flashFrame++ >= 1) {
            // Because of the post-increment, flashFrame reads 1, 0, 1, 0 on successive calls.
            flashFrame = 0;
        }
        // Base icons go first, so the sea on layer 2 and the falling arrows are drawn over them.
        for (int c = 0; c < 3; c++) {
            if (isNote(this.laneValues[c])) {
                g.drawImage(this.baseIcons[flashFrame][this.laneValues[c]], this.hitPositions[c].x, this.hitPositions[c].y, Graphics.LEFT | Graphics.TOP);
            }
        }
        this.sprites.draw(g, 2);
        // Row 0 is never drawn, so a note shows one step after it enters; hit notes keep their
        // arrow image by subtracting 20, and extras flash with flashFrame.
        for (int r = 9; r > 0; r--) {
            for (int c2 = 0; c2 < 3; c2++) {
                if (isNote(this.grid[r][c2])) {
                    g.drawImage(this.arrowIcons[this.grid[r][c2]], this.positions[r][c2].x, this.positions[r][c2].y, Graphics.LEFT | Graphics.TOP);
                } else if (isNote(this.grid[r][c2] - 20)) {
                    g.drawImage(this.arrowIcons[this.grid[r][c2] - 20], this.positions[r][c2].x, this.positions[r][c2].y, Graphics.LEFT | Graphics.TOP);
                } else if (isExtra(this.grid[r][c2])) {
                    g.drawImage(this.extraIcons[flashFrame][this.grid[r][c2] - 10], this.positions[r][c2].x, this.positions[r][c2].y, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
        this.sprites.draw(g, 4);
    }

    /**
     * Hit notes, stored as code plus 20, fail this test, which keeps them from being hit or
     * released twice.
     */
    private static boolean isNote(int v) {
        if ((v >= 1 && v <= 4) || (v >= 6 && v <= 9)) {
            return true;
        }
        return false;
    }

    private static boolean isExtra(int v) {
        if (v < 10 || v > 12) {
            return false;
        }
        return true;
    }

    private static boolean isExtraKey(int key) {
        if (key == Const.key5) {
            return true;
        }
        return false;
    }

    /**
     * Keys from key1 to key9 count, except the extra key.
     */
    private boolean isArrowKey(int key) {
        if (key < Const.key1 || key > Const.key9) {
            return false;
        }
        if (isExtraKey(key)) {
            return false;
        }
        return true;
    }

    public final void onKey(int key) {
        if (isExtraKey(key)) {
            // For each lane, the rows just above, at and below the sea are searched; the first
            // extra found is applied through doExtra, marked by a one-shot effect sprite on its
            // cell and cleared, and setting r to 3 ends that lane's search.
            for (int c = 0; c < 3; c++) {
                for (int r = -1; r < 2; r++) {
                    if (isExtra(this.grid[this.rowIndex + r][c])) {
                        this.game.doExtra(this.grid[this.rowIndex + r][c]);
                        AnimatedSprite efx = new AnimatedSprite(MainCanvas.gameLoader.getImage("/extra_efx.png"), 1, 3, 10);
                        efx.setPosition(this.positions[this.rowIndex + r][c]);
                        efx.setAnimationMode(2);
                        efx.armEndTrigger();
                        efx.setLayer(4);
                        this.sprites.addSprite(efx);
                        this.grid[this.rowIndex + r][c] = 0;
                        r = 3;
                    }
                }
            }
        } else if (isArrowKey(key)) {
            // Each lane's rows 8 and 9 are checked, row 8 first; a matching note scores 10, is
            // remembered for the combo count, and gets 20 added so it still draws but cannot be
            // hit again. Lanes are checked independently, so one press can score in several lanes.
            for (int c2 = 0; c2 < 3; c2++) {
                for (int r2 = 0; r2 < 2; r2++) {
                    if (isNote(this.grid[8 + r2][c2]) && key == Const.arrowKeyCodes[this.grid[8 + r2][c2]]) {
                        this.game.points += 10;
                        remember(key);
                        GameState.feedback.handleKey(key);
                        this.grid[8 + r2][c2] += 20;
                        r2 = 3;
                    }
                }
            }
        }
    }
}
