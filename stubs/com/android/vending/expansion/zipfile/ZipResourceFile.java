// Stand-in for the APK Expansion zip_file library (com.android.vending.expansion.zipfile,
// Google Play's helper for reading the expansion .obb zip): a small replacement that reads the
// zip's central directory for real and hands out stored entries as file slices.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.util.Collection;
import java.util.HashMap;
import java.util.zip.ZipEntry;

/**
 * Reads each zip's end record and central directory into a map from entry name to entry, with a
 * later zip replacing an entry of the same name, and hands out stored entries as slices of the
 * file whose data offset is found lazily from the entry's local header.
 */
public class ZipResourceFile {

    public static final class ZipEntryRO {
        public final File mFile;
        public final String mFileName;
        public int mMethod;
        public long mCRC32;
        public long mCompressedLength;
        public long mUncompressedLength;
        public long mLocalHdrOffset;
        public long mOffset = -1;

        ZipEntryRO(File file, String fileName) {
            mFile = file;
            mFileName = fileName;
        }

        /** Offset of the entry's data: after the local header, its name and its extra field. */
        public long getOffset() throws IOException {
            if (mOffset < 0) {
                try (RandomAccessFile raf = new RandomAccessFile(mFile, "r")) {
                    byte[] hdr = new byte[30];
                    raf.seek(mLocalHdrOffset);
                    raf.readFully(hdr);
                    ByteBuffer b = ByteBuffer.wrap(hdr).order(ByteOrder.LITTLE_ENDIAN);
                    if (b.getInt(0) != 0x04034b50) {
                        throw new IOException("bad local header in " + mFile);
                    }
                    mOffset = mLocalHdrOffset + 30 + (b.getShort(26) & 0xFFFF) + (b.getShort(28) & 0xFFFF);
                }
            }
            return mOffset;
        }

        public boolean isUncompressed() {
            return mMethod == ZipEntry.STORED;
        }

        public AssetFileDescriptor getAssetFileDescriptor() {
            if (isUncompressed()) {
                try {
                    ParcelFileDescriptor pfd = ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY);
                    return new AssetFileDescriptor(pfd, getOffset(), mUncompressedLength);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    public HashMap<String, ZipEntryRO> mHashMap = new HashMap<String, ZipEntryRO>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    /** Adds the entries of another zip; a later file's entry replaces an earlier one of the same name. */
    void addPatchFile(String zipFileName) throws IOException {
        File file = new File(zipFileName);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            if (length < 22) {
                throw new IOException("not a zip: " + zipFileName);
            }
            // The end-of-central-directory record sits in the last 22 bytes plus a comment of up to 64 KiB.
            int tail = (int) Math.min(length, 22 + 0xFFFF);
            byte[] end = new byte[tail];
            raf.seek(length - tail);
            raf.readFully(end);
            ByteBuffer e = ByteBuffer.wrap(end).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int i = tail - 22; i >= 0; i--) {
                if (e.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                throw new IOException("no central directory in " + zipFileName);
            }
            int count = e.getShort(eocd + 10) & 0xFFFF;
            int cdSize = e.getInt(eocd + 12);
            long cdOffset = e.getInt(eocd + 16) & 0xFFFFFFFFL;
            byte[] cd = new byte[cdSize];
            raf.seek(cdOffset);
            raf.readFully(cd);
            ByteBuffer c = ByteBuffer.wrap(cd).order(ByteOrder.LITTLE_ENDIAN);
            int p = 0;
            for (int n = 0; n < count; n++) {
                if (c.getInt(p) != 0x02014b50) {
                    throw new IOException("bad central directory in " + zipFileName);
                }
                int nameLen = c.getShort(p + 28) & 0xFFFF;
                int extraLen = c.getShort(p + 30) & 0xFFFF;
                int commentLen = c.getShort(p + 32) & 0xFFFF;
                ZipEntryRO entry = new ZipEntryRO(file, new String(cd, p + 46, nameLen, "UTF-8"));
                entry.mMethod = c.getShort(p + 10) & 0xFFFF;
                entry.mCRC32 = c.getInt(p + 16) & 0xFFFFFFFFL;
                entry.mCompressedLength = c.getInt(p + 20) & 0xFFFFFFFFL;
                entry.mUncompressedLength = c.getInt(p + 24) & 0xFFFFFFFFL;
                entry.mLocalHdrOffset = c.getInt(p + 42) & 0xFFFFFFFFL;
                mHashMap.put(entry.mFileName, entry);
                p += 46 + nameLen + extraLen + commentLen;
            }
        }
    }

    public ZipEntryRO[] getAllEntries() {
        Collection<ZipEntryRO> values = mHashMap.values();
        return values.toArray(new ZipEntryRO[values.size()]);
    }

    /** Stored entries as a file slice; null for a missing or compressed entry. */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        ZipEntryRO entry = mHashMap.get(assetPath);
        if (null != entry) {
            return entry.getAssetFileDescriptor();
        }
        return null;
    }

    /** A stored entry's bytes; null for a missing or compressed entry. */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntryRO entry = mHashMap.get(assetPath);
        // A compressed entry gives null in this stub, unlike the library, which opens it through
        // java.util.zip.ZipFile and returns an inflating stream.
        if (null == entry || !entry.isUncompressed()) {
            return null;
        }
        final RandomAccessFile raf = new RandomAccessFile(entry.mFile, "r");
        raf.seek(entry.getOffset());
        final long[] left = {entry.mCompressedLength};
        InputStream raw = new FilterInputStream(Channels.newInputStream(raf.getChannel())) {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (left[0] <= 0) {
                    return -1;
                }
                int n = super.read(b, off, (int) Math.min(len, left[0]));
                if (n > 0) {
                    left[0] -= n;
                }
                return n;
            }

            @Override
            public void close() throws IOException {
                raf.close();
            }
        };
        return raw;
    }
}
