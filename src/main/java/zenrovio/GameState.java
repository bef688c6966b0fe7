/*
 * Runs one stage of play: it loads the stage's MIDI song, turns its text events into a timed note
 * list, plays the song, and feeds each note to the Board ahead of its time while ticking the board
 * and the displayed score. init must run once first to create the shared sprite manager, board,
 * feedback sequencer and note list. newGame or newStage resets the counters and sets phase 0; the
 * next update loads the song and switches to phase 2, where updateSong runs each frame. The
 * player's end-of-media event ends the stage and moves MainCanvas to the result screen.
 */
package zenrovio;

import java.io.InputStream;
import java.util.Vector;

import gamegui.GuiItem;
import gamegui.ItemListener;
import gamesound.MidiEvent;
import gamesound.MidiFile;
import gamesound.MidiTrackReader;
import obvozo.SpriteManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class GameState implements ItemListener, PlayerListener {
    private Player player;
    private VolumeControl volumeControl;
    private MidiFile midiReader;
    private MidiTrackReader trackReader;
    private MidiEvent currentEvent;
    private static Vector noteQueue;
    private Note currentNote;
    private int noteIndex;
    /**
     * 0 while the song still has to load, 2 while it plays.
     */
    private int phase;
    public static boolean inGame;
    public static boolean initialized;
    public int stage;
    public int minScore;
    public int totalScore;
    /**
     * The real score; score is the displayed number that counts up toward it.
     */
    public int points;
    public int score;
    public int combo;
    public int extraCount;
    public static SpriteManager sprites;
    private static Board board;
    public static SpriteSequencer feedback;
    public static long mediaTime = 0;

    public GameState() {
        this.player = null;
        inGame = false;
        initialized = false;
    }

    public static void init() {
        // The sprite manager is created before the Board because the Board's field initializers
        // read it.
        sprites = new SpriteManager();
        board = new Board();
        feedback = new SpriteSequencer(sprites, 5);
        noteQueue = new Vector();
        initialized = true;
    }

    private Note nextNote() {
        if (this.noteIndex < noteQueue.size()) {
            return (Note) noteQueue.elementAt(this.noteIndex++);
        }
        return null;
    }

    @Override
    public final void playerUpdate(Player p, String event, Object eventData) {
        try {
            // Only end-of-media is handled; failures while ending the stage are swallowed.
            if (event == PlayerListener.END_OF_MEDIA) {
                endStage();
            }
        } catch (Exception e) {
        }
    }

    private void updateSong(int delta) {
        try {
            if (this.player != null) {
                mediaTime = this.player.getMediaTime() / 1500;
                // At most one note is released per update, so notes due together reach the board
                // on consecutive updates, and a note enters the top row arrowStepInterval ahead of
                // its time.
                if (this.currentNote != null && mediaTime + Const.arrowStepInterval >= this.currentNote.getTime()) {
                    board.setPending(this.currentNote);
                    this.currentNote = nextNote();
                }
                board.tick(delta);
                // Counts the displayed score toward points by 2 per update and then clamps it. For
                // example, with score 97 and points 100, the updates give 99, then 101, which is
                // clamped back to 100.
                if (this.score < this.points) {
                    this.score += 2;
                }
                if (this.score > this.points) {
                    this.score = this.points;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Notes are text events of the form "[x?" where x selects an arrow (1-9) or an extra
    private static Note makeNote(MidiEvent event, int time, int tempo, int ppq) {
        byte[] noteBytes = event.data;
        String text = new String(noteBytes, 1, noteBytes.length - 1);
        if (text.length() == 3 && text.charAt(0) == '[') {
            // props is the character minus '0': '1' to '9' give arrows 1-9, while '+', '?' and '-'
            // give -5, 15 and -3 and become extras 10, 11 and 12. Any other character keeps type
            // -1, which Board.setPending drops.
            int props = text.charAt(1) - '0';
            int type = -1;
            if (props > 0 && props < 10) {
                type = 1;
            } else if (props == -5 || props == 15 || props == -3) {
                type = 2;
                if (props == -5) {
                    props = 10;
                } else if (props == 15) {
                    props = 11;
                } else if (props == -3) {
                    props = 12;
                }
            }
            // Converts the absolute tick to note time, e.g. tick 960 with 411 and 480 gives 960 *
            // 411 / 480 = 822.
            return new Note(((time * tempo) / ppq), type, props);
        }
        return null;
    }

    private void loadSong() {
        System.out.println("GameState.UpdateLoading();");
        InputStream midiStream = null;
        try {
            // The player reads its own stream of the song file, and a second stream opened below
            // is parsed for notes, so the two never share a read position.
            this.player = Manager.createPlayer(getClass().getResourceAsStream(Const.stageSongFiles[this.stage]), "audio/midi");
            this.player.addPlayerListener(this);
            this.player.prefetch();
            this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
            midiStream = getClass().getResourceAsStream(Const.stageSongFiles[this.stage]);
            this.midiReader = new MidiFile(midiStream);
            this.midiReader.readChunk();
            this.midiReader.readChunk();
            this.midiReader.readChunk();
            int time = 0;
            this.trackReader = new MidiTrackReader(midiStream);
            // Each attempt rebuilds the note list from scratch, so a retried load does not
            // duplicate notes.
            noteQueue.removeAllElements();
            this.noteIndex = 0;
            while (true) {
                this.currentEvent = this.trackReader.nextEvent();
                if (this.currentEvent == null) {
                    break;
                }
                // Event deltas are summed into an absolute tick count before conversion.
                time += this.currentEvent.deltaTime;
                Note note = makeNote(this.currentEvent, time, 411, 480);
                if (note != null) {
                    noteQueue.addElement(note);
                }
            }
            this.currentNote = nextNote();
            midiStream.close();
            this.player.setLoopCount(1);
            this.player.start();
            // Sound setting 1 plays at level 40 and 0 mutes; any other value leaves the player's
            // volume as it is.
            if (MainCanvas.soundOn == 1) {
                this.volumeControl.setLevel(40);
            } else if (MainCanvas.soundOn == 0) {
                this.volumeControl.setMute(true);
            }
            mediaTime = 0;
            // phase becomes 2 only after every step above succeeds; an exception leaves it at 0,
            // so the next update calls loadSong again.
            this.phase = 2;
        } catch (Exception e) {
        }
        // A failed attempt closes its player and stream, so a retry never leaves one behind.
        if (this.phase != 2) {
            stopSong();
            try {
                midiStream.close();
            } catch (Exception e3) {
            }
        }
    }

    public final void update(int delta) {
        sprites.update(delta);
        if (this.phase == 0) {
            loadSong();
        } else if (this.phase == 2) {
            updateSong(delta);
        }
    }

    public final void render(Graphics g) {
        g.drawImage(MainCanvas.gameLoader.getImage("/game_bg.png"), Const.gameBgPosition.x, Const.gameBgPosition.y, Graphics.LEFT | Graphics.TOP);
        // The two loading words are shifted by fade and by amplitudeMax - fade, so they sway in
        // opposite directions.
        int fade = MainCanvas.fadeLevel;
        int blink = Const.amplitudeMax - fade;
        if (this.phase == 0) {
            g.drawString("Song", Const.gameBgPosition.x + Const.centerX + fade, (Const.gameBgPosition.y + Const.centerY) - 10, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("Loading", Const.gameBgPosition.x + Const.centerX + blink, Const.gameBgPosition.y + Const.centerY + 10, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (this.phase == 2) {
            board.render(g);
        }
        g.drawImage(MainCanvas.gameLoader.getImage("/game_fg.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setColor(0xFFFFFF);
        // The HUD shows the counting score rather than points, drawn over the foreground image.
        g.drawString("" + this.score, Const.hudScorePosition.x, Const.hudScorePosition.y, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString("" + this.combo, Const.hudComboPosition.x, Const.hudComboPosition.y, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString("" + this.extraCount, Const.hudExtraPosition.x, Const.hudExtraPosition.y, Graphics.BOTTOM | Graphics.RIGHT);
        feedback.render(g);
    }

    public final void newGame(int startStage) {
        System.out.println("NewGame(" + startStage + ");");
        inGame = true;
        this.totalScore = 0;
        newStage(startStage);
    }

    /**
     * score is not zeroed here; the clamp in updateSong brings it down to the new points of 0 on
     * its next call.
     */
    public final void newStage(int newStage) {
        System.out.println("NewStage(" + newStage + ");");
        this.stage = newStage;
        this.minScore = Const.stageMinScores[newStage];
        this.points = 0;
        this.combo = 0;
        this.extraCount = 0;
        mediaTime = 0;
        board.reset();
        this.phase = 0;
    }

    /**
     * Any failure, including a player that is already null, is swallowed, so this can run when no
     * song is loaded.
     */
    private void stopSong() {
        try {
            this.player.stop();
            this.player.close();
            this.player = null;
        } catch (Exception e) {
        }
    }

    /**
     * Runs from the player's end-of-media event; the result screen's layout is built only if it is
     * not already showing.
     */
    private void endStage() {
        System.out.println("EndStage(" + this.stage + ");");
        this.player.close();
        this.player = null;
        feedback.reset();
        if (!ResultScreen.isShowingResult) {
            MainCanvas.resultScreen.initLayout();
        }
        MainCanvas.state = MainCanvas.stateResult;
        MainCanvas.resultScreen.start();
        MainCanvas.menuScreen.startMusic();
        System.gc();
    }

    public final void endGame() {
        System.out.println("EndGame(" + this.stage + ");");
        inGame = false;
    }

    /**
     * Called by Board when two or more distinct arrow keys hit in one scroll step.
     */
    public final void doCombo() {
        System.out.println("GameState.DoCombo()");
        feedback.scheduleRandom();
        this.combo++;
    }

    public final void doExtra(int extraCode) {
        System.out.println("GameState.DoExtra()");
        if (extraCode == 10) {
            // Extra codes 10, 11 and 12 double the points, halve them, or pick one of the two at
            // random. Because score is clamped to points, halving lowers the shown score at once.
            this.points *= 2;
        } else if (extraCode == 11) {
            this.points /= 2;
        } else if (extraCode == 12) {
            if (MainCanvas.nextRandom(2) == 0) {
                this.points *= 2;
            } else {
                this.points /= 2;
            }
        }
        this.extraCount++;
        feedback.scheduleFinal();
    }

    /**
     * Stages are numbered from 0, so the last is stageCount - 1.
     */
    public final boolean isLastStage() {
        if (this.stage == Const.stageCount - 1) {
            return true;
        }
        return false;
    }

    /**
     * Forwards key codes to the board, so init must have run first.
     */
    public static void hitNote(int keyCode) {
        board.onKey(keyCode);
    }

    @Override
    public final void onSelect(GuiItem item) {
        // Only the soft exit item is handled: it stops the song and returns to menu screen 0 with
        // the menu music.
        if (item.key.equals("gui_soft_exit")) {
            stopSong();
            System.gc();
            MainCanvas.menuScreen.startMusic();
            MainCanvas.state = MainCanvas.stateMenu;
            MainCanvas.menuScreen.showScreen(0);
        }
    }

    @Override
    public final void onChange(GuiItem item) {
    }
}
