package gamesound;

import java.io.IOException;
import java.io.InputStream;

/**
 * MIDI file chunk reader for J2ME.
 * Reads a chunk header from the stream, logs its ID and length
 * and skips its data.
 */
public final class MidiFile
{
    protected InputStream input = null;

    public MidiFile(InputStream inputstream) throws IOException
    {
        input = inputstream;
    }

    /**
     * Consumes one chunk header plus its body and always returns null; the chunk body is never
     * kept.
     */
    public final byte[] readChunk() throws IOException
    {
        byte[] buf = null;
        String str_chunk_name;
        int chunk_len;

        System.out.println("MidiFile.ReadNextChunk();");

        buf = new byte[4];
        // The return value of read is ignored, so a short read leaves stale bytes.
        input.read(buf, 0, 4);
        str_chunk_name = new String(buf);
        input.read(buf, 0, 4);

        chunk_len = (buf[0] & 0xff) << 24;
        chunk_len |= (buf[1] & 0xff) << 16;
        chunk_len |= (buf[2] & 0xff) << 8;
        chunk_len |= buf[3] & 0xff;
        System.out.println("--> str_chunk_name[" + str_chunk_name + "] chunk_len[" + chunk_len
                + "]");

        // skip may move past fewer bytes than asked, so it is repeated until the body is passed or
        // the stream ends.
        long skipped;
        while (chunk_len > 0 && (skipped = input.skip(chunk_len)) > 0)
        {
            chunk_len -= skipped;
        }

        buf = null;
        System.gc();

        return null;
    }
}
