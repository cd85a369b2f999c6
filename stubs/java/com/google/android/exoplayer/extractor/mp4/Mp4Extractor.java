package com.google.android.exoplayer.extractor.mp4;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer 1.x's MP4 extractor (not served by any registry). It walks the file's
 * boxes up to the end of the moov box and reads the duration from mvhd and the picture size from
 * the first video tkhd; it decodes no samples.
 */
public final class Mp4Extractor {

    private long durationMs = -1;
    private int width;
    private int height;

    /**
     * Reads the boxes of an MP4 stream until its moov box has been read.
     *
     * @throws IOException if the stream ends before a moov box or cannot be read
     */
    public void read(InputStream input) throws IOException {
        // This stub takes a plain InputStream and reads through to moov in one blocking call,
        // whereas ExoPlayer's extractor is fed an ExtractorInput over repeated read calls that
        // return a result code.
        DataInputStream in = new DataInputStream(input);
        while (true) {
            long[] header = readBoxHeader(in);
            if (header[1] == type("moov")) {
                readBoxes(in, header[0]);
                return;
            }
            skip(in, header[0]);
        }
    }

    public long getDurationMs() {
        return durationMs;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Reads the child boxes filling {@code size} bytes, entering trak boxes. */
    private void readBoxes(DataInputStream in, long size) throws IOException {
        while (size > 0) {
            long[] header = readBoxHeader(in);
            size -= header[0] + header[2];
            long body = header[0];
            if (header[1] == type("trak")) {
                readBoxes(in, body);
                continue;
            }
            if (header[1] == type("mvhd")) {
                int version = in.readUnsignedByte();
                skip(in, 3 + (version == 1 ? 16 : 8));
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                durationMs = timescale > 0 ? duration * 1000 / timescale : -1;
                body -= 4 + (version == 1 ? 28 : 16);
            } else if (header[1] == type("tkhd")) {
                int version = in.readUnsignedByte();
                // flags, times, track id, duration, reserved, layer, group, volume, matrix
                int skipped = 3 + (version == 1 ? 32 : 20) + 52;
                skip(in, skipped);
                int trackWidth = in.readInt() >> 16;
                int trackHeight = in.readInt() >> 16;
                if (width == 0 && trackWidth > 0) {
                    width = trackWidth;
                    height = trackHeight;
                }
                body -= 1 + skipped + 8;
            }
            skip(in, body);
        }
    }

    /** Returns {body size, type, header size}. */
    private static long[] readBoxHeader(DataInputStream in) throws IOException {
        long size = in.readInt() & 0xffffffffL;
        long type = in.readInt() & 0xffffffffL;
        long headerSize = 8;
        if (size == 1) {
            size = in.readLong();
            headerSize = 16;
        } else if (size == 0) {
            throw new IOException("MP4 box runs to the end of the file before a moov box");
        }
        if (size < headerSize) {
            throw new IOException("Malformed MP4 box");
        }
        return new long[] {size - headerSize, type, headerSize};
    }

    private static long type(String name) {
        return ((long) name.charAt(0) << 24) | (name.charAt(1) << 16) | (name.charAt(2) << 8) | name.charAt(3);
    }

    private static void skip(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException("MP4 stream ended early");
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
