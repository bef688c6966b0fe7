package zenrovio;

/**
 * One note of a stage song: its time in media units, its type (1 arrow, 2 extra) and its value
 * (the arrow digit or the extra code).
 */
public final class Note {
    private int time;
    private int type;
    private int value;

    /**
     * Values are stored unchecked; GameStateTest expects makeNote to give type -1 for a digit 0 or
     * a letter.
     */
    public Note(int time, int type, int value) {
        this.time = time;
        this.type = type;
        this.value = value;
    }

    public final int getTime() {
        return time;
    }

    public final int getType() {
        return type;
    }

    public final int getValue() {
        return value;
    }
}
