/*
 * Drives the menu screens. showScreen rebuilds the shared MainCanvas.mainMenu for a numbered
 * screen and installs soft-key items whose listener is this object. onSelect then dispatches each
 * selected item, by the current menuState and the item key, to another screen, the high-score
 * state, a language change or the start of a stage. paint draws the stage intro (screen 3)
 * directly and hands every other screen to the menu. The class also owns the looping MIDI menu
 * music, which startMusic creates and which stopMusic releases before a stage starts or the app
 * exits.
 */
package zenrovio;

import gamegui.GuiItem;
import gamegui.ItemListener;
import gamegui.ListMenu;
import gamegui.TreeItem;
import gameutil.Tokenizer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MenuController implements ItemListener {

	/**
	 * Null when no music is loaded; startMusic assigns a new player, and stopMusic and onChange
	 * close it and set the field back to null.
	 */
	private Player musicPlayer = null;
    private VolumeControl volumeControl;

    // menu
    private int menuState;
    /**
     * Stage index for the intro screen and the game start; it is -1 until a stage is chosen or
     * cleared, and paint on screen 3 indexes the Const stage arrays with it.
     */
    public int selectedStage = -1;
    
    // set until the first selection event has been ignored
    private boolean ignoreFirstEvent = true;

    /**
     * Resets the shared menu (its items, selectability, the static selection index and the page)
     * before filling it, so every screen starts at its first item; returns with no change if the
     * menu does not exist yet.
     */
    public void showScreen(int screen) {
        if (MainCanvas.mainMenu == null) {
            return;
        }

        this.menuState = screen;
        MainCanvas.mainMenu.clearItems();
        MainCanvas.mainMenu.selectable = true;
        ListMenu.selectedIndex = 0;
        MainCanvas.mainMenu.setPageIndex(0);
        
        if (menuState == 0) { // main menu
            MainCanvas.mainMenu.label = MainCanvas.language.getString("MAIN_CAPTION");
            MainCanvas.mainMenu.addItem(MainCanvas.selectItem);
            MainCanvas.mainMenu.addItem(MainCanvas.optionItem);
            MainCanvas.dialog = null;
            MainCanvas.popup = MainCanvas.softExit;
        } else if (menuState == 6) { // language selection
        	MainCanvas.mainMenu.label = MainCanvas.language.getString("LANG_CAPTION");
            MainCanvas.mainMenu.addItem(MainCanvas.englishItem);
            MainCanvas.mainMenu.addItem(MainCanvas.frenchItem);
            MainCanvas.mainMenu.addItem(MainCanvas.germanItem);
            MainCanvas.mainMenu.addItem(MainCanvas.spanishItem);
            MainCanvas.mainMenu.addItem(MainCanvas.italianItem);
            MainCanvas.dialog = null;
            MainCanvas.popup = MainCanvas.softBack;
        }else if (menuState == 5) { // stage selection
            MainCanvas.mainMenu.label = MainCanvas.language.getString("SELECT_CAPTION");

            // Every stage gets an item, locked or not; a locked one only adds the locked suffix to
            // its label, and onSelect ignores it. With stageUnlocked 2 and three stages, "1" and
            // "2" read plainly and "3" carries the suffix.
            for (int i = 0; i < Const.stageCount; i++) {
                GuiItem item;
                if (i < MainCanvas.stageUnlocked) {
                    item = MainCanvas.stageItems[i];
                    item.label = MainCanvas.language.getString("SELECT_ITEM_STAGES")
                        + " " + (i + 1);
                } else {
                    item = MainCanvas.stageItems[i];
                    item.label = MainCanvas.language.getString("SELECT_ITEM_STAGES")
                        + " " + (i + 1)
                        + " " + MainCanvas.language.getString("SELECT_ITEM_LOCKED");
                }
                MainCanvas.mainMenu.addItem(MainCanvas.stageItems[i]);
            }
            MainCanvas.dialog = null;
            MainCanvas.popup = MainCanvas.softBack;
        } else if (menuState == 1) { // options
            MainCanvas.mainMenu.label = MainCanvas.language.getString("OPTION_CAPTION");
            MainCanvas.mainMenu.addItem(MainCanvas.musicVolumeItem);
            MainCanvas.mainMenu.addItem(MainCanvas.langItem);
            MainCanvas.mainMenu.addItem(MainCanvas.instructionsItem);
            MainCanvas.mainMenu.addItem(MainCanvas.aboutItem);
            MainCanvas.mainMenu.addItem(MainCanvas.hiscoreItem);
            MainCanvas.dialog = null;
            MainCanvas.popup = MainCanvas.softDone;
        } else if (menuState == 3) { // stage intro
            MainCanvas.dialog = MainCanvas.softOk;
            MainCanvas.popup = MainCanvas.softBack;
        } else if (menuState == 2) { // about
            MainCanvas.mainMenu.label = MainCanvas.language.getString("ABOUT_CAPTION");
            // Each ';'-separated token of the text becomes one unselectable row.
            Tokenizer tokenizer = new Tokenizer(
                    MainCanvas.language.getString("ABOUT_TEXT"), ";");
            while (tokenizer.hasMoreTokens()) {
                MainCanvas.mainMenu.addItem(new TreeItem("t", tokenizer.nextToken()));
            }
            MainCanvas.mainMenu.selectable = false;
            MainCanvas.dialog = null;
            MainCanvas.popup = MainCanvas.softBack;
        } else if (menuState == 4) { // instructions
            MainCanvas.mainMenu.label = MainCanvas.language.getString("INST_CAPTION");
            Tokenizer tokenizer = new Tokenizer(
                    MainCanvas.language.getString("INST_TEXT"), ";");
            while (tokenizer.hasMoreTokens()) {
                MainCanvas.mainMenu.addItem(new TreeItem("t", tokenizer.nextToken()));
            }
            MainCanvas.mainMenu.selectable = false;
            MainCanvas.dialog = null;
            MainCanvas.popup = MainCanvas.softBack;
        }

        // Set after the branches so that whichever soft items the branch chose report back to this
        // controller.
        if (MainCanvas.popup != null)
            MainCanvas.popup.listener = this;
        if (MainCanvas.dialog != null)
            MainCanvas.dialog.listener = this;
    }

    /**
     * Takes the index of the stage being opened, since ResultScreen passes the finished stage plus
     * 1. stageUnlocked becomes stage + 1, so finishing stage 0 passes 1 and unlocks indices 0 and
     * 1. The value is saved to storage and the intro for that stage is shown.
     */
    public void onStageCleared(int stage) {
        MainCanvas.stageUnlocked = stage + 1;
        MainCanvas.writeStorage("storage_stage_unlocked",
                       Integer.toString(MainCanvas.stageUnlocked),
                       2);

        System.out.println("SetNextStage( [" + MainCanvas.stageUnlocked + "] )");

        MainCanvas.mainMenu.selectIndex(stage);
        MainCanvas.mainMenu.selectable = false;

        // show dialog
        MainCanvas.state = MainCanvas.stateMenu;
        // showScreen(3) clears the menu and resets the selection, so what appears is the intro for
        // selectedStage rather than the list.
        MainCanvas.menuScreen.showScreen(3);

        // save the new stage as the selected one
        selectedStage = stage;
    }

    /**
     * Screen 3 draws the background, the caption, the song name and the minimum score; every other
     * screen is drawn by the shared menu.
     */
    public void paint(Graphics g) {
        if (menuState == 3) {
            g.drawImage(MainCanvas.mainLoader.getImage("/bg_main.png"), 0, 0, Graphics.LEFT | Graphics.TOP);


            int height = g.getFont().getHeight();
            // The two lines shift horizontally by complementary amounts: with amplitudeMax 10 and
            // fadeLevel 3, the name moves 3 px right and the score moves 7 px right.
            int offset = MainCanvas.fadeLevel;
            int offset2 = Const.amplitudeMax - offset;

            g.setColor(0xffff00);
            g.drawString(MainCanvas.language.getString("INTRO_CAPTION"),
                         Const.menuCaptionPosition.x,
                         Const.menuCaptionPosition.y,
                         Graphics.BOTTOM | Graphics.HCENTER);
            g.setColor(0xffff00);
            // The name and the score sit half a row above and below the centre: with a 12 px font,
            // a gap of 2 and y 115, their bottoms are at 108 and 122.
            g.drawString(Const.stageSongNames[selectedStage],
                         Const.menuCenterPosition.x + offset,
                         Const.menuCenterPosition.y - ((height + Const.menuItemsGap) / 2),
                         Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("" + Const.stageMinScores[selectedStage],
                         Const.menuCenterPosition.x + offset2,
                         Const.menuCenterPosition.y + ((height + Const.menuItemsGap) / 2),
                         Graphics.BOTTOM | Graphics.HCENTER);
		} else {
			MainCanvas.mainMenu.paint(g);
	    }
    }

    /**
     * Static, so it works without a controller instance; it only forwards the raw key code to the
     * shared menu.
     */
    public static void selectMenuItem(int keyCode) {
        MainCanvas.mainMenu.onKey(keyCode);
    }

    /**
     * Synchronized so that selections are handled one at a time; the branch taken depends on both
     * menuState and item.key, so a key acts only on the screen that offered it.
     */
    public final synchronized void onSelect(GuiItem item) {
        // skip the first selection event
        if (ignoreFirstEvent) {
            ignoreFirstEvent = false;
            return;
        }

        if (menuState == 0) {
            if (item.key.equals("SELECT_CAPTION")) {
                showScreen(5);
            } else if (item.key.equals("OPTION_CAPTION")) {
                showScreen(1);
            } else if (item.key.equals("gui_soft_exit")) {
                stopMusic();
                MainCanvas.exitApp();
            }
        } else if (menuState == 5) {
            // item.level is used as the stage index, and selecting a locked stage does nothing
            // here.
            if (item.key.equals("SELECT_ITEM_STAGES")) {
                if (item.level < MainCanvas.stageUnlocked) {
                    selectedStage = item.level;
                    showScreen(3);
                }
            } else if (item.key.equals("gui_soft_back")) {
                showScreen(0);
            }
        } else if (menuState == 3) {
            if (item.key.equals("gui_soft_ok")) {
            	System.out.println("------------------ Play game -----------------");
            	// The menu music stops before the game starts.
            	stopMusic();
                // On the first play only, this switches to the loading state, loads the game
                // images and initialises GameState; a load failure is printed and the start goes
                // on.
                if (!GameState.initialized) {
                    MainCanvas.dialog = null;
                    MainCanvas.popup = null;
                    MainCanvas.state = MainCanvas.stateLoading;
                    try {
                        MainCanvas.gameLoader.loadAll();
                    } catch (Exception e) {
                    	System.out.print("Can't Load Game Images");
                    }
                    GameState.init();
                }
                MainCanvas.state = MainCanvas.statePlay;

                // newStage is used when a game is already running, and newGame otherwise.
                if (GameState.inGame) {
                    MainCanvas.gameScreen.newStage(selectedStage);
                }
                else {
                    MainCanvas.gameScreen.newGame(selectedStage);
                }
                MainCanvas.dialog = null;
                MainCanvas.popup = MainCanvas.softExit;
                // The exit soft key now reports to the game screen instead of to this controller.
                MainCanvas.popup.listener = MainCanvas.gameScreen;
            } else if (item.key.equals("gui_soft_back")) {
                showScreen(5);
            }
        } else if (menuState == 1) {
            if (item.key.equals("HISCORE_CAPTION")) {
                MainCanvas.state = MainCanvas.stateHiScore;
                // Marks where the high-score state returns to; ResultScreen sets 0 here instead.
                HiScoreState.returnTarget = 1;
                HiScoreState.showHiScores();
            } else if (item.key.equals("LANG_CAPTION")) {
                showScreen(6);
            } else if (item.key.equals("ABOUT_CAPTION")) {
                showScreen(2);
            } else if (item.key.equals("INST_CAPTION")) {
                showScreen(4);
            } else if (item.key.equals("gui_soft_done")) {
                    showScreen(0);
            }
        }else if (menuState == 6) {
        	if (item.key.equals("itm_lang")){
        		System.out.println("-->-->SetCurLang["+ item.level +"]");
        		// item.level selects the language; captions are refreshed before the options
        		// screen is rebuilt, so its labels use the new language.
        		MainCanvas.setLanguage(item.level);
        		MainCanvas.refreshCaptions();
        		MainCanvas.menuScreen.showScreen(1);
        	}	
        	if (item.key.equals("gui_soft_back")) {
        		showScreen(1);
            } 
        }else if ((menuState == 2)
                || (menuState == 4)) {
            if (item.key.equals("gui_soft_back")) {
                showScreen(1);
            }
        } else if (menuState == 3) {
        	System.out.println("-->MSTATE_INFO");
        } 
    }

    /**
     * Handles the sound toggle: on starts the music, and off stops and releases the player while
     * ignoring any exception. Either way, the new soundOn value is saved.
     */
    public final void onChange(GuiItem item) {
        if (item.key.equals("gui_on")) {
            MainCanvas.soundOn = 1;
            startMusic();
        } else if (item.key.equals("gui_off")) {
            MainCanvas.soundOn = 0;
            try {
                musicPlayer.stop();
                musicPlayer.close();
                musicPlayer = null;
                System.gc();
            } catch (Exception ex) {
            }
        }
        MainCanvas.writeStorage("storage_sound",
                           Integer.toString(MainCanvas.soundOn),
                           3);
    }

    /**
     * Does nothing when sound is off; otherwise it builds a new player from the midiMenuFile
     * resource. The player is prefetched before its VolumeControl is fetched, a loop count of -1
     * repeats it without end, and level 40 is on VolumeControl's 0 to 100 scale. Any failure is
     * printed.
     */
    public void startMusic() {
        try {
            if (MainCanvas.soundOn == 1) {
            	musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream(Const.midiMenuFile), "audio/midi");
            	//Prepare MIDI file for playback
            	musicPlayer.prefetch();
            	volumeControl = (VolumeControl)musicPlayer.getControl("VolumeControl");
	            //Loop forever
            	musicPlayer.setLoopCount(-1);
            	//Start MIDI playing                         
            	musicPlayer.start();
            	volumeControl.setLevel(40);
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        } 
    }

    /**
     * Acts only when sound is on, matching startMusic, which creates a player only in that case;
     * any exception is swallowed.
     */
    private void stopMusic() {
    	try{
    		if (MainCanvas.soundOn == 1) {
        		// close and discard
                musicPlayer.stop();
                musicPlayer.close();
                musicPlayer = null;
                System.gc();
        	}
    	} catch (Exception e) {
    		
    	}
    }
}
