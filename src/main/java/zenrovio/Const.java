/*
 * Holds the program's layout, key, asset and game settings as static fields shared by all classes.
 * The platform fields start with built-in defaults. parsePlatformConfig overwrites them from a
 * config file and then calls initPlatformVars to build the derived positions, so those Point
 * fields stay null until it has run. parseGameConfig fills the timing, music and per-stage fields,
 * which have no defaults. The asset tables are parallel arrays indexed either by arrow number 0 to
 * 9 or by character entry.
 */
package zenrovio;

import gameutil.ConfigReader;
import gameutil.Point;

/**
 * All state is static and shared program-wide, so a parse call changes the values every reader
 * sees at once.
 */
public final class Const {

    // default values, overridden by the platform config
    public static String platformConfigPath = "/platform.cf";
    public static String gameConfigPath = "/game.cf";
    /**
     * With these defaults, screenWidth halves to x 88 for the menu caption and centre positions,
     * and the corner point is (166, 198), ten pixels in from the bottom right.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 208;
    public static int refreshRate = 100;
    public static int bgWidth = 84;
    public static int bgHeight = 168;
    public static int charPosX = 103;
    public static int charPosY = 93;
    public static int gameBgPosX = 3;
    public static int gameBgPosY = 10;
    public static int arrowBoardStartX = 3;
    public static int arrowBoardStartY = 11;
    public static int arrowBoardStepHeight = 28;
    public static int arrowBoardStepWidth = 28;
    public static int arrowBoardStepGap = 11;

    // Menu
    public static int menuCaptionPosY = 48;

    // HUD
    public static int hudsCaptionX = 113;
    /**
     * The score, combo and extra HUD positions all use this value column as x, not hudsCaptionX;
     * only their caption y values differ.
     */
    public static int hudsValueX = 166;
    public static int hudScoreCaptionY = 21;
    public static int hudComboCaptionY = 37;
    public static int hudExtraCaptionY = 53;
    /**
     * Anchors menuCenterPosition, which the menu arrows, the stage intro lines and the result rows
     * are all placed around.
     */
    public static int menuCenterPosY = 115;
    public static int menuUpArrowPosX = 25;
    public static int menuDownArrowPosX = 148;
    
	/**
	 * Vertical spacing added between text rows; it is read from the MENU_ITMES_GAP key.
	 */
	public static int menuItemsGap = 2;
   

    // keys
    public static int keyUp = -1;
    public static int keyDown = -2;
    public static int keyLeft = -3;
    public static int keyRight = -4;
    public static int keyOk = -5;
    public static int keySoftLeft = -6;
    public static int keySoftRight = -7;
    public static int key0 = '0';
    public static int key1 = '1';
    public static int key2 = '2';
    public static int key3 = '3';
    public static int key4 = '4';
    public static int key5 = '5';
    public static int key6 = '6';
    public static int key7 = '7';
    public static int key8 = '8';
    public static int key9 = '9';

    // framework objects
    public static int centerX;
    public static int centerY;
    public static Point gameBgPosition;
    public static Point menuCaptionPosition;
    public static Point screenCornerPosition;
    public static Point hudScorePosition;
    public static Point hudComboPosition;
    public static Point hudExtraPosition;
    public static int resultTextX;
    public static int resultValueX;
    public static Point menuCenterPosition;
    public static Point menuUpArrowPosition;
    public static Point menuDownArrowPosition;
   

    // image files
    public static final String[][] extraIcons = {
        {
            "/extra_good0.png",
            "/extra_sad0.png",
            "/extra_quest0.png"
        },
        {
            "/extra_good1.png",
            "/extra_sad1.png",
            "/extra_quest1.png"
        },
    };
    /**
     * arrowImages, the two base tables, arrowDirections and arrowKeyCodes are parallel arrays of
     * ten indexed by arrow number; entries 0 and 5 have a null image, direction -1 and key code 0,
     * marking numbers with no arrow.
     */
    public static final String arrowImages[] = {
        // empty
        null,
        "/ar_obj1.png",
        "/ar_obj2.png",
        "/ar_obj3.png",
        "/ar_obj4.png",
        null,
        "/ar_obj6.png",
        "/ar_obj7.png",
        "/ar_obj8.png",
        "/ar_obj9.png",
	};
    
    public static final String arrowRedBaseImages[] = {
            // empty
            null,
            "/ar_r_base1.png",
            "/ar_r_base2.png",
            "/ar_r_base3.png",
            "/ar_r_base4.png",
            null,
            "/ar_r_base6.png",
            "/ar_r_base7.png",
            "/ar_r_base8.png",
            "/ar_r_base9.png",
    	};
    
    public static final String arrowYellowBaseImages[] = {
            // empty
            null,
            "/ar_y_base1.png",
            "/ar_y_base2.png",
            "/ar_y_base3.png",
            "/ar_y_base4.png",
            null,
            "/ar_y_base6.png",
            "/ar_y_base7.png",
            "/ar_y_base8.png",
            "/ar_y_base9.png",
    	};

	/**
	 * characterImages and characterFrameCounts are parallel with seven entries each; entry 0 gets
	 * 3 frames and the rest get 4.
	 */
	public static final String[] characterImages = {
			"/char_k0.png",
			"/char_k2.png",
			"/char_k4.png",
			"/char_k6.png",
			"/char_k8.png",
			"/char_k5.png",
			"/char_c1.png",
	};
    
    public static final int characterFrameCounts[] = {
		3,4,4,4,4,4,4
	};
    
    /**
     * Maps arrow numbers to 0, 1 or 2: numbers 1, 4 and 7 give 0, numbers 2 and 8 give 1, and
     * numbers 3, 6 and 9 give 2.
     */
    public static final int arrowDirections[] = {
		-1,
		0,
		1,
		2,
		0,
		-1,
		2,
		0,
		1,
		2,
	};
    
    /**
     * Entry n holds the keyn code for each arrow number that has an image.
     */
    public static final int arrowKeyCodes[] = {
        0,
        key1,
        key2,
        key3,
        key4,
        0,
        key6,
        key7,
        key8,
        key9,
    };
    
    /**
     * Game settings with no defaults; they stay 0 or null until parseGameConfig runs.
     */
    public static int arrowStepRate;
    public static int arrowStepAdvance;
    public static int arrowStepInterval;
    public static int amplitudeMax;
    public static String midiMenuFile;
    public static int stageCount;
    public static int[] stageMinScores;
    public static String[] stageSongNames;
    public static String[] stageSongFiles;
    
    /**
     * Each Point is built from the current int values of the fields, so this must run after those
     * fields are set and must run again if they change.
     */
    private static void initPlatformVars() {
        System.out.println("Const.InitPlatformVars();");

        // This is the centre of the background size, not of the screen: the defaults 84 by 168
        // give (42, 84).
        centerX = bgWidth / 2;
        centerY = bgHeight / 2;
        gameBgPosition = new Point(gameBgPosX, gameBgPosY);

        menuCaptionPosition = new
            Point(screenWidth / 2, menuCaptionPosY);
        screenCornerPosition = new 
            Point(screenWidth - 10, screenHeight - 10);

        hudScorePosition = new Point(hudsValueX,
                                     hudScoreCaptionY);
        hudComboPosition = new Point(hudsValueX,
                                     hudComboCaptionY);
        hudExtraPosition = new Point(hudsValueX,
                                     hudExtraCaptionY);

        menuCenterPosition = new Point(
                screenWidth / 2,
                menuCenterPosY);
        // Both menu arrows share the centre row's y; only their x comes from the config.
        menuUpArrowPosition = new Point(
                menuUpArrowPosX,
                menuCenterPosition.y);
        menuDownArrowPosition = new Point(
                menuDownArrowPosX,
                menuCenterPosition.y);
    }

    /**
     * Every field listed is assigned from the file, whatever the file holds, so the defaults above
     * last only until this method is called.
     */
    public static void parsePlatformConfig(String file) {
        System.out.println("Const.ParsePlatformConfig( file[" + file + "] );");
        ConfigReader config = new ConfigReader(file);
        screenWidth = config.getInt("SCREEN_WIDTH");
        screenHeight = config.getInt("SCREEN_HEIGHT");
        refreshRate = config.getInt("REFRESH_RATE");
        bgWidth = config.getInt("FILE_GAME_BG_W");
        bgHeight = config.getInt("FILE_GAME_BG_H");
        charPosX = config.getInt("CHAR_POS_X");
        charPosY = config.getInt("CHAR_POS_Y");
        gameBgPosX = config.getInt("GAME_BG_POS_X");
        gameBgPosY = config.getInt("GAME_BG_POS_Y");
        arrowBoardStartX = config.getInt("ARROW_BOARD_START_X");
        arrowBoardStartY = config.getInt("ARROW_BOARD_START_Y");
        arrowBoardStepHeight = config.getInt("ARROW_BOARD_STEP_H");
        arrowBoardStepWidth = config.getInt("ARROW_BOARD_STEP_W");
        arrowBoardStepGap = config.getInt("ARROW_BOARD_STEP_GAP");
        menuCaptionPosY = config.getInt("MENU_CAPTION_POS_Y");
        hudsCaptionX = config.getInt("HUDS_CAPTION_X");
        hudsValueX = config.getInt("HUDS_VALUE_X");
        hudScoreCaptionY = config.getInt("HUD_SCORE_CAPTION_Y");
        hudComboCaptionY = config.getInt("HUD_COMBO_CAPTION_Y");
        hudExtraCaptionY = config.getInt("HUD_EXTRA_CAPTION_Y");
        resultTextX = config.getInt("RESULT_TEXT_POS_X");
        resultValueX = config.getInt("RESULT_VALUE_POS_X");
        menuItemsGap = config.getInt("MENU_ITMES_GAP");
        menuCenterPosY = config.getInt("MENU_CENTER_POS_Y");
        menuUpArrowPosX = config.getInt("MENU_UP_ARROW_POS_X");
        menuDownArrowPosX = config.getInt("MENU_DOWN_ARROW_POS_X");
        keyUp = config.getInt("KEY_UP");
        keyDown = config.getInt("KEY_DOWN");
        keyLeft = config.getInt("KEY_LEFT");
        keyRight = config.getInt("KEY_RIGHT");
        keyOk = config.getInt("KEY_OK");
        keySoftLeft = config.getInt("KEY_SL");
        keySoftRight= config.getInt("KEY_SR");
        int keySoftBack = config.getInt("KEY_BACK");
        key0 = config.getInt("KEY_0");
        key1 = config.getInt("KEY_1");
        key2 = config.getInt("KEY_2");
        key3 = config.getInt("KEY_3");
        key4 = config.getInt("KEY_4");
        key5 = config.getInt("KEY_5");
        key6 = config.getInt("KEY_6");
        key7 = config.getInt("KEY_7");
        key8 = config.getInt("KEY_8");
        key9 = config.getInt("KEY_9");
        int keyStar = config.getInt("KEY_STAR");
        int keySharp = config.getInt("KEY_SHARP");
        
        // Runs last so that the derived points use the values just read.
        initPlatformVars();
    }

    /**
     * Reads the timing and music settings, then one group of three keys per stage, with stage keys
     * numbered from 1.
     */
    public static void parseGameConfig(String file) {
        ConfigReader config = new ConfigReader(file);
        arrowStepRate = config.getInt("ARROW_STEP_RATE");
        arrowStepAdvance = config.getInt("ARROW_STEP_ADVANCE");
        // The interval is derived, not read: an advance of 4 and a rate of 10 give an interval of
        // 40.
        arrowStepInterval = arrowStepAdvance * arrowStepRate;
        amplitudeMax = config.getInt("AMPLITUDE_MAX");
        midiMenuFile = config.getString("MIDI_MENU_FILE");

        // read stages
        stageCount = config.getInt("STAGE_COUNT");
        // The arrays are replaced and sized by STAGE_COUNT: a count of 0 leaves them empty, and a
        // negative count throws NegativeArraySizeException.
        stageSongNames = new String[stageCount];
        stageMinScores = new int[stageCount];
        stageSongFiles = new String[stageCount];
        for (int i = 0; i < stageCount; i++) {
            // Index i reads the key numbered i + 1, so stage index 0 uses STAGE1_SONG_NAME,
            // STAGE1_MIN_SCORES and STAGE1_SONG_FILE.
            stageSongNames[i] = config.getString("STAGE" + (i + 1) + "_SONG_NAME");
            stageMinScores[i] = config.getInt("STAGE" + (i + 1) + "_MIN_SCORES");
            stageSongFiles[i] = config.getString("STAGE" + (i + 1) + "_SONG_FILE");
        }
        
        // Asks the VM to collect garbage, such as the reader, which is unreachable once parsing
        // ends.
        System.gc();
    }
}
