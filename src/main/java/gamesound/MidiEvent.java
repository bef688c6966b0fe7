package gamesound;

/**
 * Represents a single MIDI event with a delta-time and data payload.
 * Created by {@link MidiTrackReader} when parsing MIDI track data.
 */
public final class MidiEvent
{
    /**
     * The delta time is in ticks since the previous event in the same track.
     */
    public int deltaTime;
    public byte[] data;

    /**
     * Creates a MIDI event with the given delta-time and parsed data.
     *
     * @param deltaTime number of ticks since the previous event
     * @param status    the MIDI status byte
     * @param data      the event data bytes
     */
    public MidiEvent(int deltaTime, byte status, byte[] data)
    {
        this.deltaTime = deltaTime;
        // The array is stored by reference and is not copied.
        this.data = data;
    }
}
