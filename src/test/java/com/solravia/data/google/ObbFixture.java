package com.solravia.data.google;

import android.content.Context;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Test helper: the expansion file main.10.com.allevia.hossary.obb in the app's OBB dir, a zip of a
 * stored "padding" entry (zeros, written sparse) followed by stored 001.mp3..115.mp3, exactly
 * SIZE bytes long. registerMedia makes Robolectric's MediaPlayer know each track, keyed by the
 * track's data offset in the file, as a device's decoder would know the data.
 */
public final class ObbFixture {
    /**
     * Fits the zip's 32-bit size and offset fields, so no ZIP64 records are needed. Every byte
     * count below must add up to it, or create throws.
     */
    public static final long SIZE = 154983921L;
    public static final String NAME = "main.10.com.allevia.hossary.obb";
    private static final String PAD = "padding";
    /**
     * CRC of padLength() zero bytes. It is computed once per JVM, because create runs before every
     * test. -1 means not yet computed, since a CRC32 value is never negative.
     */
    private static long padCrc = -1;

    private ObbFixture() {
    }

    public static String trackName(int track) {
        return String.format("%03d.mp3", track);
    }

    /** The bytes stored for a track: "ID3" and its file name. */
    public static byte[] content(int track) {
        return ("ID3 " + trackName(track)).getBytes(StandardCharsets.US_ASCII);
    }

    private static long padLength() {
        // Bytes other than the padding's data: a local header of 30 + name, a central entry of 46
        // + name, and an end record of 22. Each track adds 30 + 7 + 11 + 46 + 7 = 101, so rest =
        // 112 + 115 * 101 = 11727 and the padding is 154972194 bytes.
        long rest = 30 + PAD.length() + 46 + PAD.length() + 22;
        for (int t = 1; t <= 115; t++) {
            rest += 30 + 7 + content(t).length + 46 + 7;
        }
        return SIZE - rest;
    }

    /** Offset in the file of the data of a track (1..115). */
    public static long offsetOf(int track) {
        // A track's data starts after the 30-byte local header and the 7-byte name, with no extra
        // field. Track 1 lies at 37 + 154972194 + 37 = 154972268, and each later track adds 48.
        long off = 30 + PAD.length() + padLength();
        for (int t = 1; t < track; t++) {
            off += 30 + 7 + content(t).length;
        }
        return off + 30 + 7;
    }

    /** Writes the expansion file into ctx.getObbDir() and returns it. */
    public static File create(Context ctx) throws IOException {
        if (ctx.getObbDir() == null) {
            // Robolectric has no external storage (so no OBB dir) until a test adds one.
            ShadowEnvironment.addExternalDir("sdcard");
        }
        File file = new File(ctx.getObbDir(), NAME);
        long padLen = padLength();
        if (padCrc < 0) {
            CRC32 crc = new CRC32();
            byte[] zeros = new byte[1 << 20];
            for (long left = padLen; left > 0; left -= zeros.length) {
                crc.update(zeros, 0, (int) Math.min(left, zeros.length));
            }
            padCrc = crc.getValue();
        }
        // Each central entry takes 46 + 7 = 53 bytes, so 116 entries use 6148 of the 23200 bytes.
        ByteBuffer cd = ByteBuffer.allocate(200 * 116).order(ByteOrder.LITTLE_ENDIAN);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Dropping old content makes the skipped padding read back as zeros, matching padCrc,
            // even when the file held a truncated or earlier copy.
            raf.setLength(0);
            raf.write(local(PAD, padCrc, padLen));
            central(cd, PAD, padCrc, padLen, 0);
            long pos = 30 + PAD.length() + padLen;
            // Seeking past the padding leaves it unwritten (sparse).
            raf.seek(pos);
            for (int t = 1; t <= 115; t++) {
                byte[] data = content(t);
                CRC32 crc = new CRC32();
                crc.update(data);
                raf.write(local(trackName(t), crc.getValue(), data.length));
                raf.write(data);
                central(cd, trackName(t), crc.getValue(), data.length, pos);
                pos += 30 + 7 + data.length;
            }
            raf.write(cd.array(), 0, cd.position());
            ByteBuffer end = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
            // Both entry counts are 116 (padding plus 115 tracks). Then come the directory's size
            // and its offset, which is where the last track's data ended.
            end.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 116)
                    .putShort((short) 116).putInt(cd.position()).putInt((int) pos).putShort((short) 0);
            raf.write(end.array());
            if (raf.length() != SIZE) {
                throw new IllegalStateException("obb size " + raf.length());
            }
        }
        return file;
    }

    private static byte[] local(String name, long crc, long len) {
        ByteBuffer b = ByteBuffer.allocate(30 + name.length()).order(ByteOrder.LITTLE_ENDIAN);
        // Version 1.0, no flags, method 0 (stored), zero time and date. Both sizes are equal
        // because nothing is compressed.
        b.putInt(0x04034b50).putShort((short) 10).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt((int) crc).putInt((int) len).putInt((int) len)
                .putShort((short) name.length()).putShort((short) 0).put(name.getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }

    private static void central(ByteBuffer cd, String name, long crc, long len, long offset) {
        cd.putInt(0x02014b50).putShort((short) 10).putShort((short) 10).putShort((short) 0)
                .putShort((short) 0).putInt(0).putInt((int) crc).putInt((int) len).putInt((int) len)
                .putShort((short) name.length()).putShort((short) 0).putShort((short) 0)
                .putShort((short) 0).putShort((short) 0).putInt(0).putInt((int) offset)
                .put(name.getBytes(StandardCharsets.US_ASCII));
    }

    /** The MediaPlayer data source of a track of the expansion file (see registerMedia). */
    public static DataSource source(int track) {
        return DataSource.toDataSource("obb@" + offsetOf(track));
    }

    /** Lets Robolectric's MediaPlayer play every track for durationMs; descriptors are keyed by offset. */
    public static void registerMedia(int durationMs) {
        // setDataSource(fd, offset, length) then resolves to the same key as source(), so each
        // track is found by its offset inside the OBB.
        DataSource.setFileDescriptorTransform((fd, offset) -> "obb@" + offset);
        for (int t = 1; t <= 115; t++) {
            ShadowMediaPlayer.addMediaInfo(source(t), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        }
    }
}
