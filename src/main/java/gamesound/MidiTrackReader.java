package gamesound;

import java.io.IOException;
import java.io.InputStream;

/**
 * Streaming MIDI track chunk reader for J2ME.
 * Parses raw MIDI data into {@link MidiEvent} objects via {@link #nextEvent()}.
 * Handles variable-length delta times, running status and meta events.
 */
public final class MidiTrackReader
{
    protected String chunkId;
    protected byte[] data;

    private int position;
    private byte runningStatus;

    private int bytesRead;
    private int lastRead;

    /**
     * Creates a reader from a MIDI track chunk stream (MTrk header + data).
     *
     * @param input the input stream positioned at the start of a track chunk
     * @throws IOException if reading fails
     */
    public MidiTrackReader(InputStream input) throws IOException
    {
        byte[] chunkBuffer = new byte[4];

        // The read results are not checked, so a short read leaves stale bytes in the id or size.
        input.read(chunkBuffer);
        chunkId = new String(chunkBuffer);
        input.read(chunkBuffer);

        // The chunk size is read as a 4-byte big-endian value; for example, bytes 00 00 01 02 give
        // 258.
        int chunkSize = (chunkBuffer[0] & 0xff) << 24;
        chunkSize |= (chunkBuffer[1] & 0xff) << 16;
        chunkSize |= (chunkBuffer[2] & 0xff) << 8;
        chunkSize |= chunkBuffer[3] & 0xff;

        System.err.println(chunkId + " " + chunkSize + " (" + chunkBuffer[0] + "," + chunkBuffer[1]
                + "," + chunkBuffer[2] + "," + chunkBuffer[3] + ")");

        data = new byte[chunkSize];

        bytesRead = 0;
        lastRead = 0;

        do
        {
            // Keeps reading until the array is full or the stream ends. Note that the -1 returned
            // at end of stream is still added to bytesRead.
            lastRead = input.read(data, bytesRead, data.length - bytesRead);
            bytesRead += lastRead;
            System.out.println("-->Skip = " + lastRead + ", offset = " + bytesRead + ", Data Length = "
                    + data.length);
        }
        while (lastRead != -1 && bytesRead < data.length);

        position = 0;
    }

    public final String toString()
    {
        return "ReadTrack " + chunkId + ", " + data.length + " bytes";
    }

    private byte readByte()
    {
        return data[position++];
    }

    private void readBytes(byte[] buffer, int offset, int length)
    {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }

    private void readBytes(byte[] buffer)
    {
        readBytes(buffer, 0, buffer.length);
    }

    private int readVarLength()
    {
        // The first byte is sign-extended, so the mask below also clears the high bits.
        int value = readByte();
        byte nextByte;

        if ((value & 0x80) != 0)
        {
            // Clear bit 7 and merge further bytes
            value &= 0x7F;
            do
            {
                // Each byte adds 7 low bits, most significant first; for example, 81 00 decodes to
                // 128.
                value = (value << 7) + ((nextByte = readByte()) & 0x7F);
            }
            while ((nextByte & 0x80) != 0);
        }

        return value;
    }

    private void unread()
    {
        position--;
    }

    /**
     * Reads and returns the next MIDI event.
     *
     * @return the parsed event, or null if the track data is exhausted
     */
    public final MidiEvent nextEvent()
    {
        if (position >= data.length)
        {
            return null;
        }

        int deltaTime = readVarLength();
        int status = readByte();

        // A data byte in the status position means the previous status is reused, so the byte is
        // pushed back to be read as data.
        if ((status & 0x80) == 0)
        {
            /* running status */
            unread();
            status = runningStatus;
        }
        else
        {
            runningStatus = (byte) status;
        }

        byte[] eventData = null;

        if ((status & 0xff) == 0xff)
        {
            /* meta event */

            byte type = readByte();
            // Meta events keep the type in data[0], followed by the payload, whose length comes
            // from a variable-length count.
            eventData = new byte[1 + readVarLength()];

            eventData[0] = type;
            readBytes(eventData, 1, eventData.length - 1);
        }
        else
        {
            int bytesToRead = 0;

            switch (status & 0xf0)
            {
                case 0xf0:
                    // For system messages, the low nibble chooses the length: F0 and F7 carry a
                    // variable-length count, F1 and F3 one byte, F2 two bytes, and the rest none.
                    switch ((byte) (status & 0x0f))
                    {
                        case 0:
                        case 7:
                            bytesToRead = readVarLength();
                            break;

                        case 1:
                        case 3:
                            bytesToRead = 1;
                            break;

                        case 2:
                            bytesToRead = 2;
                            break;

                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 14:
                            // Single status byte (part of real-time, etc.)
                            bytesToRead = 0;
                            break;

                        default:
                            throw new RuntimeException("Invalid MIDI byte or broken parser?");
                    }
                    break;

                case 0xc0:
                case 0xd0:
                    /* Single data byte with channel message */
                    bytesToRead = 1;
                    break;

                case 0x80:
                case 0x90:
                case 0xa0:
                case 0xb0:
                case 0xe0:
                    /* Double data byte with channel message */
                    bytesToRead = 2;
                    break;

                default:
                    throw new RuntimeException("I'm confused");
            }

            eventData = new byte[bytesToRead];
            readBytes(eventData);
        }

        // The status byte is passed in, but it is not stored in the event.
        return new MidiEvent(deltaTime, (byte) status, eventData);
    }
}
