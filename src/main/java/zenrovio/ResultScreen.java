/*
 * Runs the end-of-stage result sequence as a small state machine. start copies the points and
 * combos from the game screen. update reveals four rows one at a time, then converts the points
 * and combos into a stage score step by step. finishRound decides pass or fail and installs the
 * Next soft key. paint draws the rows from resultValues, which updateValues refreshes on every
 * update. skipTally jumps straight to the final figures, and Next in onSelect leads to the next
 * stage's intro or to the high-score screen.
 */
package zenrovio;

import gamegui.GuiItem;
import gamegui.ItemListener;

import javax.microedition.lcdui.Graphics;

// Shows the stage results and tallies the score.
public final class ResultScreen implements ItemListener {
    /**
     * Label and value columns; zero until initLayout copies them from Const.
     */
    private int labelX, valueX;
    
    // result data
    private static final String resultLabels[] = {
    		"Points",
    		"Combos",
    		"Minimum score",
    		"Level score",
            "Total score",
    };
    
    /**
     * The values shown, in the same order as resultLabels.
     */
    private int resultValues[] = {
        0, 0, 0, 0, 0
   };
    
    private int rowsShown;
    private int tick;
    /**
     * State 0 reveals rows, 1 tallies points, 2 tallies combos, and 4 is finished and waiting for
     * Next.
     */
    private int resultState;
    private boolean stageCleared;

    private int curPoints;
    private int curCombos;
    private int curScore;

    public static boolean isShowingResult;
    
    public ResultScreen() {
    	isShowingResult = false;
    }

    /**
     * Must be called before update: it snapshots the game's points and combos, which the tally
     * then counts down, and removes the soft keys so nothing can be selected mid-tally.
     */
    public final void start() {
        curScore = 0;
        curPoints = MainCanvas.gameScreen.points;
        curCombos = MainCanvas.gameScreen.combo;

        rowsShown = 0;
        tick = 0;
        resultState = 0;
        MainCanvas.dialog = null;
        MainCanvas.popup = null;
    }

    private void updateValues() {
        if (MainCanvas.gameScreen != null) {
            resultValues[0] = curPoints;
            resultValues[1] = curCombos;
            resultValues[2] = MainCanvas.gameScreen.minScore;
            resultValues[3] = curScore;
            resultValues[4] = MainCanvas.gameScreen.totalScore;
        }
    }

    public final void update() {
        if (resultState == 0) { // first state
            // tick is compared before it increments, so a row appears every seventh update, and
            // four rows take 28 updates.
            if (tick++ > 5) {
                rowsShown++;
                tick = 0;
            }
            if (rowsShown >= 4) {
                resultState = 1;
            }
        } else if (resultState == 1) { // points tally
        	
            // Moves up to 30 points per update: 70 points add 30, then 30, then the remaining 10,
            // for a score of 70, and 0 points end the step at once.
            curPoints -= 30;
            if (curPoints >= 0) {
                curScore += 30;
            } else {
                curScore += 30 + curPoints;
                curPoints = 0;
            }
            if (curPoints <= 0) {
                resultState = 2;
            }
        } else if (resultState == 2) { // combo tally
            // Each step converts up to 3 combos at 25 each: 4 combos add 75, then (3 - 2) * 25 =
            // 25, for a total of 100.
            curCombos -= 3;
            if (curCombos >= 0) {
                curScore += 75;
            } else {
                curScore += (3 + curCombos) * 25;
                curCombos = 0;
            }
            if (curCombos <= 0) {
                // finishRound sets state 4, and the extra row reveals the fifth line, the total
                // score.
                finishRound();
                rowsShown++;
            }
        }
        // Runs on every update, so paint sees the running figures.
        updateValues();
    }

    /**
     * A score of at least the minimum score clears the stage; failing ends the game. The score is
     * added to the total either way.
     */
    private void finishRound () {
        resultState = 4;
        if (curScore >= MainCanvas.gameScreen.minScore) {
            // remember level was cleared
        	stageCleared = true;
        } else {
        	stageCleared = false;
            MainCanvas.gameScreen.endGame();
        }
        // tally the total score
        MainCanvas.gameScreen.totalScore += curScore;

        // Next now reports to this object's onSelect.
        MainCanvas.popup = MainCanvas.softNext;
        MainCanvas.popup.listener = this;
    }

    public final void paint(Graphics g) {
    	int itemHeight = g.getFont().getHeight();
        // Centres a block of six rows (five results and the verdict) on the menu centre, and
        // BOTTOM anchoring adds half a row. A 12 px font, a gap of 2 and a centre of 115 give a
        // first y of 115 - 41 + 6 = 80.
        int y = Const.menuCenterPosition.y -
                (6 * 
                 (itemHeight + Const.menuItemsGap) - 
                 Const.menuItemsGap) / 2 + (itemHeight / 2);
        
        // Score menu
        g.drawImage(MainCanvas.mainLoader.getImage("/bg_main.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setColor(0xffff00);
        g.drawString("Result",
                     Const.menuCaptionPosition.x,
                     Const.menuCaptionPosition.y,
                     Graphics.BOTTOM | Graphics.HCENTER);
        int i = 0;
        
        // Rows come from rowsShown, which never exceeds the five labels: four after the
        // reveal, five after the tally or a skip.
        for (int j = 0; j < rowsShown; j++) {
            // Results
            g.setColor(0xAAD3FF);
            g.drawString(resultLabels[i],
                         labelX,
                         y,
                         Graphics.BOTTOM | Graphics.LEFT);
            
            g.drawString("" + resultValues[i],
                         valueX,
                         y,
                         Graphics.BOTTOM | Graphics.RIGHT);
            
            y += itemHeight + Const.menuItemsGap;
            i++;
        }
        
        g.setColor(0xffff00);
        // The verdict goes on the row below the last result, shifted by MainCanvas.fadeDirection.
        if (resultState == 4) {
        	if (stageCleared) {
            	g.drawString("You Passed...",
				         Const.menuCenterPosition.x + MainCanvas.fadeDirection,
				         y,
				         Graphics.BOTTOM | Graphics.HCENTER);
        	} else {
               	g.drawString("You Failed...",
   				         Const.menuCenterPosition.x + MainCanvas.fadeDirection,
   				         y,
   				         Graphics.BOTTOM | Graphics.HCENTER);
        	}
        }
    }

    /**
     * Ignored once finished, so a repeated skip cannot add the score to the total twice.
     */
    public final void skipTally() {
        if (resultState >= 0 && resultState < 4) {
            completeTally();
        }
    }

    private void completeTally() {
        curPoints = 0;
        curCombos = 0;
        // Gives the same result the step-by-step tally reaches: every point counts once and each
        // combo counts 25.
        curScore = MainCanvas.gameScreen.points + 
                                  (MainCanvas.gameScreen.combo * 25);
        finishRound();
        // Shows all five rows at once.
        rowsShown = resultLabels.length;
    }

    public final void initLayout() {
       labelX = Const.resultTextX;
       valueX = Const.resultValueX;
    }

    /**
     * Clearing a stage that is not the last opens the next stage's intro. Failing, or finishing
     * the last stage, ends the game and sends the total either to high-score entry or to the
     * table, with returnTarget set to 0.
     */
    public final void onSelect(GuiItem item) {
        if (item.key.equals("gui_soft_next")) {
            if (stageCleared 
                && !MainCanvas.gameScreen.isLastStage()) {
                MainCanvas.menuScreen.onStageCleared(MainCanvas.gameScreen.stage + 1);
            } else {
                MainCanvas.gameScreen.endGame();
                if (MainCanvas.hiScoreScreen.isHighScore(MainCanvas.gameScreen.totalScore)) {
                    // enter high score name
                    MainCanvas.hiScoreScreen.insertScore(MainCanvas.gameScreen.totalScore);
                } else {
                    HiScoreState.showHiScores();
                }
                HiScoreState.returnTarget = 0;
                MainCanvas.state = MainCanvas.stateHiScore;
            }
        }
    }

    public final void onChange(GuiItem item) {
    }
}
