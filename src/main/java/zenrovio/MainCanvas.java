/*
 * Runs the game's one canvas: a thread loop advances the play and result screens at a fixed frame
 * period and asks for repaints, while paint and keyPressed branch on the shared static state to
 * reach the splash, loading, menu, play, result or high score screen, and then any dialog or popup
 * overlay. The constructor has to run first. It parses configuration, registers and loads images,
 * reads the saved language, unlock and sound settings, builds the localized soft keys and menu
 * items, creates the screens and leaves the state at splash. Most data sits in public static
 * fields so the screens can reach it through the class.
 */
package zenrovio;

import gamegui.ListMenu;
import gamegui.SideItem;
import gamegui.TreeItem;
import gameutil.ConfigReader;
import gameutil.ImageLoader;
import gameutil.RecordStoreUtil;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MainCanvas extends Canvas
		implements Runnable {

	/**
	 * Shared services: the record store wrapper, the active language strings, the owning MIDlet
	 * for exit, the random source and the list of language resource paths indexed by language
	 * number.
	 */
	public static RecordStoreUtil storage = null;
	public static ConfigReader language = null;
	public static MIDlet midlet = null;
	public static Random random;
	public static Vector langFiles = null;


	/**
	 * Settings persisted by the constructor and setLanguage: language in slot 1, unlocked stage
	 * count in slot 2 and sound flag in slot 3.
	 */
	public static int langIndex = 0;
	public static int stageUnlocked = 0;
	public static int soundOn = 0;


	/**
	 * Frame timing is measured in milliseconds by run. fadeLevel and fadeDirection form the blink
	 * counter that paint reads on the splash screen.
	 */
	public static long frameStartTime = 0;
	public static long frameEndTime = 0;
	public static int frameTime;
	public static int fadeLevel = 0;
	public static int fadeDirection = 0;


	/**
	 * Loading bar inputs: drawLoading fills loadProgress out of loadTotal. loadTotal starts at 1
	 * because a total of zero would make the division in drawLoading throw.
	 */
	public static Image splashImage = null;
	public static int loadProgress = 0;
	public static int loadTotal = 1;
	public static ImageLoader mainLoader = null;
	public static ImageLoader gameLoader = null;


	/**
	 * State codes compared against state by run, paint and keyPressed. A value outside these six
	 * draws only the overlays and ignores keys.
	 */
	public static int stateSplash = 0;
	public static int stateMenu = 1;
	public static int statePlay = 2;
	public static int stateResult = 3;
	public static int stateHiScore = 4;
	public static int stateLoading = 5;
	public static int state;


	/**
	 * Soft-key overlays. Their listeners are pointed at menuScreen when the splash is left. dialog
	 * and popup, when non-null, are painted over every screen and also receive every key.
	 */
	public static SideItem softBack = null;
	public static SideItem softDone = null;
	public static SideItem softNext = null;
	public static SideItem softExit = null;
	public static SideItem softOk = null;
	public static SideItem dialog = null;
	public static SideItem popup = null;


	/**
	 * Menu tree nodes built once in the constructor. Their labels are captured from the current
	 * language, so refreshCaptions must rewrite them after a language change.
	 */
	public static ListMenu mainMenu = null;
	public static TreeItem selectItem = null;
	public static TreeItem optionItem = null;
	public static TreeItem musicVolumeItem = null;
	public static TreeItem onItem = null;
	public static TreeItem offItem = null;
	public static TreeItem aboutItem = null;
	public static TreeItem aboutTextItem = null;
	public static TreeItem instructionsItem = null;
	public static TreeItem instructionsTextItem = null;
	public static TreeItem hiscoreItem = null;
	public static TreeItem[] stageItems = null;
	public static TreeItem langItem = null;
	public static TreeItem englishItem = null;
	public static TreeItem frenchItem = null;
	public static TreeItem germanItem = null;
	public static TreeItem spanishItem = null;
	public static TreeItem italianItem = null;


	public static MenuController menuScreen = null;
	public static GameState gameScreen = null;
	public static ResultScreen resultScreen = null;
	public static HiScoreState hiScoreScreen = null;

	public final void run() {
		while (true) {
			frameStartTime = System.currentTimeMillis();

			// Swing the blink counter up and down; the splash prompt shows while rising
			if (fadeDirection == 0) {
				fadeLevel++;
				if (fadeLevel >= Const.amplitudeMax) {
					fadeDirection = 1;
				}
			} else if (fadeDirection == 1) {
				fadeLevel--;
				if (fadeLevel <= 0) {
					fadeDirection = 0;
				}
			}

			// Only the game and result screens advance per frame; menu, high score, splash and
			// loading screens change only on key input.
			if (state != stateMenu) {
				if (state == statePlay) {
					// Each tick passes the fixed period as the elapsed time, not the measured
					// frameTime, so a slow frame does not make the game step further.
					gameScreen.update(Const.refreshRate);
				} else if (state == stateResult) {
					resultScreen.update();
				}
			}

			repaint();

			frameEndTime = System.currentTimeMillis();
			frameTime = (int) (frameEndTime - frameStartTime);

			// Pads each frame to the fixed period. For example, with a period of 50 ms and a frame
			// that took 12 ms, the thread sleeps 38 ms. A frame longer than the period is not
			// slept at all.
			if (frameTime < Const.refreshRate) {
				try {
					Thread.sleep(Const.refreshRate - frameTime);
				} catch (InterruptedException ignored) {
				}
			}
		}
	}

	public final void paint(Graphics graphics) {
		// Every paint starts with the small system font, so a screen that changes the font does
		// not carry it into the next frame.
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		if (state == stateSplash) {
			graphics.setColor(0xE71A03);
			graphics.fillRect(0, 0, Const.screenWidth, Const.screenHeight);
			graphics.drawImage(mainLoader.getImage("/splash.png"), splashX, splashY, Graphics.LEFT | Graphics.TOP);

			// The prompt is drawn twice: first in black shifted 2 pixels right and down as a
			// shadow, then in white at the corner point. It is right- and bottom-anchored, and
			// shows only while the blink counter is rising.
			if (fadeDirection == 0) {
				graphics.setColor(0x000000);
				graphics.drawString("Press Any Key", Const.screenCornerPosition.x + 2, Const.screenCornerPosition.y + 2, Graphics.RIGHT | Graphics.BOTTOM);
				graphics.setColor(0xFFFFFF);
				graphics.drawString("Press Any Key", Const.screenCornerPosition.x, Const.screenCornerPosition.y, Graphics.RIGHT | Graphics.BOTTOM);
			}
		} else if (state == stateLoading) {
			drawLoading(graphics, loadProgress, loadTotal);
		} else if (state == stateMenu) {
			menuScreen.paint(graphics);
		} else if (state == statePlay) {
			gameScreen.render(graphics);
		} else if (state == stateResult) {
			resultScreen.paint(graphics);
		} else if (state == stateHiScore) {
			hiScoreScreen.paint(graphics);
		}

		// Overlays are drawn after the screen so they appear on top; the popup is drawn last.
		if (dialog != null) {
			dialog.paint(graphics);
		}
		if (popup != null) {
			popup.paint(graphics);
		}
	}

	/**
	 * Top-left of the splash image, set in the constructor to centre a 128 by 140 image on the
	 * screen.
	 */
	public int splashX;
	public int splashY;

	/**
	 * Draws the bar four sixths of the screen wide, starting one sixth in, at the 16th of 20 rows.
	 * For example, on a 240 by 320 screen the margin is 40 and the cell is 16, so the bar spans x
	 * 40 to 200 at y 256. With 3 of 4 done it fills 160*3/4 = 120 pixels, and "Loading" is drawn
	 * at y 224.
	 */
	private void drawLoading(Graphics graphics, int current, int total) {
		int margin = Const.screenWidth / 6;
		int cell = Const.screenHeight / 20;
		// The multiplication is done before the division so a partial fraction is not truncated to
		// zero; total must be nonzero.
		int filledWidth = margin * 4 * current / total;

		graphics.setColor(0xE71A03);
		graphics.fillRect(0, 0, Const.screenWidth, Const.screenHeight);
		graphics.drawImage(splashImage, splashX, splashY, Graphics.LEFT | Graphics.TOP);
		graphics.setColor(0xFFFFFF);
		graphics.drawRect(margin - 1, cell * 16 - 1, margin * 4 + 1, cell + 1);
		graphics.setColor(0x000000);
		graphics.fillRect(margin, cell * 16, margin * 4, cell);
		graphics.setColor(0xFF0000);
		graphics.fillRect(margin, cell * 16, filledWidth, cell);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("Loading", margin, cell * 14, 0);
	}

	protected final void keyPressed(int keyCode) {
		// Any key leaves the splash. The same transition wires the main menu and all soft keys to
		// menuScreen before the menu is first shown.
		if (state == stateSplash) {
			state = stateMenu;

			mainMenu.listener = menuScreen;
			menuScreen.showScreen(0);
			softBack.listener = menuScreen;
			softDone.listener = menuScreen;
			softNext.listener = menuScreen;
			softExit.listener = menuScreen;
			softOk.listener = menuScreen;
		} else if (state == stateMenu) {
			MenuController.selectMenuItem(keyCode);
		} else if (state == statePlay) {
			GameState.hitNote(keyCode);
		} else if (state == stateResult) {
			resultScreen.skipTally();
		} else if (state == stateHiScore) {
			hiScoreScreen.handleKey(keyCode);
		}

		// Overlays get the key after the screen handler, including the key that just left the
		// splash.
		if (dialog != null) {
			dialog.onKey(keyCode);
		}
		if (popup != null) {
			popup.onKey(keyCode);
		}
	}

	public MainCanvas(MIDlet app) {
		System.out.println("MainCanvas.MainCanvas()");

		setFullScreenMode(true);
		midlet = app;

		// Configuration has to be parsed before the splash position is computed, because that uses
		// the screen size read from it.
		Const.parsePlatformConfig(Const.platformConfigPath);
		Const.parseGameConfig(Const.gameConfigPath);

		splashX = Const.screenWidth / 2 - 128 / 2;
		splashY = Const.screenHeight / 2 - 140 / 2;

		// Positions 0 to 4 match the indices passed to the five language items below, and
		// setLanguage uses these positions as its index range.
		langFiles = new Vector();
		langFiles.addElement("/lang0.cf");
		langFiles.addElement("/lang1.cf");
		langFiles.addElement("/lang2.cf");
		langFiles.addElement("/lang3.cf");
		langFiles.addElement("/lang4.cf");

		ListMenu.setTitleColor(0xFFFF00);
		ListMenu.setItemColor(0xAAD3FF);
		ListMenu.setSelectedColor(0xFFFF00);
		ListMenu.setOrigin(Const.menuCaptionPosition);
		ListMenu.setViewport(Const.menuCenterPosition);
		ListMenu.setLineGap(Const.menuItemsGap);
		SideItem.setTextColor(0xFFFFFF);

		try {
			splashImage = Image.createImage("/splash.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		random = new Random();
		mainLoader = new ImageLoader("main_loader", this);
		gameLoader = new ImageLoader("game_loader", this);
		mainLoader.setVerbose(false);
		gameLoader.setVerbose(true);

		try {
			mainLoader.addResource("/splash.png", 0, "/splash.png");
			mainLoader.addResource("/bg_main.png", 0, "/bg_main.png");
			mainLoader.addResource("/gui_soft_l.png", 0, "/gui_soft_l.png");
			mainLoader.addResource("/gui_soft_r.png", 0, "/gui_soft_r.png");
			// Only the main images are loaded here. The game images are just registered on
			// gameLoader for later loading.
			mainLoader.loadAll();

			gameLoader.addResource("/game_bg.png", 0, "/game_bg.png");
			gameLoader.addResource("/game_fg.png", 0, "/game_fg.png");
			gameLoader.addResource("/game_sea.png", 0, "/game_sea.png");

			for (int i = 0; i < Const.characterImages.length; i++) {
				if (Const.characterImages[i] != null) {
					gameLoader.addResource(Const.characterImages[i], 0, Const.characterImages[i]);
				}
			}
			for (int i = 0; i < Const.arrowImages.length; i++) {
				if (Const.arrowImages[i] != null) {
					gameLoader.addResource(Const.arrowImages[i], 0, Const.arrowImages[i]);
					// The red and yellow base images share the arrow's index and are registered
					// only when that arrow image is non-null.
					gameLoader.addResource(Const.arrowRedBaseImages[i], 0, Const.arrowRedBaseImages[i]);
					gameLoader.addResource(Const.arrowYellowBaseImages[i], 0, Const.arrowYellowBaseImages[i]);
				}
			}
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < 3; j++) {
					gameLoader.addResource(Const.extraIcons[i][j], 0, Const.extraIcons[i][j]);
				}
			}
			gameLoader.addResource("/extra_efx.png", 0, "/extra_efx.png");

		} catch (Exception ignored) {
		}

		// Storage must exist before setLanguage, which writes the chosen index back to slot 1.
		// Each read falls back to a default of language 0, one stage unlocked and sound on.
		storage = new RecordStoreUtil();
		langIndex = Integer.parseInt(readStorage("storage_lang", "0", 1));
		stageUnlocked = Integer.parseInt(readStorage("storage_stage_unlocked", "1", 2));
		soundOn = Integer.parseInt(readStorage("storage_sound", "1", 3));

		// The language must be loaded before the soft keys and menu items below, since each takes
		// its label from it.
		setLanguage(langIndex);

		softBack = new SideItem("gui_soft_back", language.getString("GUI_SOFT_BACK_CAPTION"), 1);
		softBack.icon = mainLoader.getImage("/gui_soft_r.png");
		softDone = new SideItem("gui_soft_done", language.getString("GUI_SOFT_DONE_CAPTION"), 1);
		softDone.icon = mainLoader.getImage("/gui_soft_r.png");
		softNext = new SideItem("gui_soft_next", language.getString("GUI_SOFT_NEXT_CAPTION"), 1);
		softNext.icon = mainLoader.getImage("/gui_soft_r.png");
		softExit = new SideItem("gui_soft_exit", language.getString("GUI_SOFT_EXIT_CAPTION"), 1);
		softExit.icon = mainLoader.getImage("/gui_soft_r.png");
		softOk = new SideItem("gui_soft_ok", language.getString("GUI_SOFT_OK_CAPTION"), 0);
		softOk.icon = mainLoader.getImage("/gui_soft_l.png");


		mainMenu = new ListMenu("MENU_MAIN", language.getString("MAIN_CAPTION"));
		mainMenu.icon = mainLoader.getImage("/bg_main.png");

		selectItem = new TreeItem("SELECT_CAPTION", language.getString("SELECT_CAPTION"));
		optionItem = new TreeItem("OPTION_CAPTION", language.getString("OPTION_CAPTION"));

		musicVolumeItem = new TreeItem("OPTION_ITEM_MUSIC_VOLUME", language.getString("OPTION_ITEM_MUSIC_VOLUME"));
		onItem = new TreeItem("gui_on", language.getString("GUI_ITEM_ON_CAPTION"));
		offItem = new TreeItem("gui_off", language.getString("GUI_ITEM_OFF_CAPTION"));

		// The child order of the volume item depends on the stored sound flag, and a flag other
		// than 0 or 1 adds neither child.
		if (soundOn == 1) {
			musicVolumeItem.addChild(offItem);
			musicVolumeItem.addChild(onItem);
		} else if (soundOn == 0) {
			musicVolumeItem.addChild(onItem);
			musicVolumeItem.addChild(offItem);
		}

		aboutItem = new TreeItem("ABOUT_CAPTION", language.getString("ABOUT_CAPTION"));
		aboutTextItem = new TreeItem("ABOUT_TEXT", language.getString("ABOUT_TEXT"));
		instructionsItem = new TreeItem("INST_CAPTION", language.getString("INST_CAPTION"));
		instructionsTextItem = new TreeItem("INST_TEXT", language.getString("INST_TEXT"));
		hiscoreItem = new TreeItem("HISCORE_CAPTION", language.getString("HISCORE_CAPTION"));

		langItem = new TreeItem("LANG_CAPTION", language.getString("LANG_CAPTION"));
		englishItem = new TreeItem("itm_lang", "English", 0);
		frenchItem = new TreeItem("itm_lang", "French", 1);
		germanItem = new TreeItem("itm_lang", "German", 2);
		spanishItem = new TreeItem("itm_lang", "Spanish", 3);
		italianItem = new TreeItem("itm_lang", "Italian", 4);

		stageItems = new TreeItem[Const.stageCount];
		for (int i = 0; i < Const.stageCount; i++) {
			// Stage items get an empty label and carry their stage index; refreshCaptions does not
			// touch them.
			stageItems[i] = new TreeItem("SELECT_ITEM_STAGES", "", i);
		}

		menuScreen = new MenuController();
		gameScreen = new GameState();
		resultScreen = new ResultScreen();
		hiScoreScreen = new HiScoreState();

		state = stateSplash;
		menuScreen.startMusic();
	}

	/**
	 * Rejects a missing list or an out-of-range index, returning false and leaving the language
	 * unchanged. Otherwise it creates the reader on first use, reloads the existing reader on
	 * later calls, and saves the index. It does not update labels that were already built; call
	 * refreshCaptions for that.
	 */
	public static boolean setLanguage(int index) {
		if (langFiles == null) {
			return false;
		}
		if (index < 0 || index >= langFiles.size()) {
			return false;
		}

		langIndex = index;
		if (language == null) {
			language = new ConfigReader((String) langFiles.elementAt(index));
		} else {
			language.load((String) langFiles.elementAt(index));
		}
		writeStorage("storage_lang", Integer.toString(langIndex), 1);
		return true;
	}

	public static void refreshCaptions() {
		softBack.label = language.getString("GUI_SOFT_BACK_CAPTION");
		softDone.label = language.getString("GUI_SOFT_DONE_CAPTION");
		softNext.label = language.getString("GUI_SOFT_NEXT_CAPTION");
		softExit.label = language.getString("GUI_SOFT_EXIT_CAPTION");
		softOk.label = language.getString("GUI_SOFT_OK_CAPTION");
		mainMenu.label = language.getString("MAIN_CAPTION");
		selectItem.label = language.getString("SELECT_CAPTION");
		optionItem.label = language.getString("OPTION_CAPTION");
		musicVolumeItem.label = language.getString("OPTION_ITEM_MUSIC_VOLUME");
		onItem.label = language.getString("GUI_ITEM_ON_CAPTION");
		offItem.label = language.getString("GUI_ITEM_OFF_CAPTION");
		aboutItem.label = language.getString("ABOUT_CAPTION");
		aboutTextItem.label = language.getString("ABOUT_TEXT");
		instructionsItem.label = language.getString("INST_CAPTION");
		instructionsTextItem.label = language.getString("INST_TEXT");
		hiscoreItem.label = language.getString("HISCORE_CAPTION");
		langItem.label = language.getString("LANG_CAPTION");
	}

	// Returns the fallback when the stored value cannot be read
	public static String readStorage(String tag, String fallback, int slot) {
		String value;
		try {
			// Trims the stored text, so callers such as Integer.parseInt in the constructor get no
			// stray whitespace.
			value = storage.readString(tag, slot).trim();
		} catch (Exception e) {
			value = fallback;
		}
		return value;
	}

	public static void writeStorage(String tag, String value, int slot) {
		RecordStoreUtil.writeRecord(tag, value, slot);
	}

	/**
	 * Asks the platform to end the MIDlet. A failure is printed and the app keeps running.
	 */
	public static void exitApp() {
		try {
			midlet.notifyDestroyed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Folds a negative draw to positive, then takes the remainder, giving 0 to bound-1; bound must
	 * be positive. For example, a draw of -7 with bound 3 becomes 7 and returns 1.
	 */
	public static int nextRandom(int bound) {
		int value = random.nextInt();
		if (value < 0) {
			value = -value;
		}
		return value % bound;
	}
}
