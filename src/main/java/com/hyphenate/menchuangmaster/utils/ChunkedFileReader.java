/*
 * Reads a file in fixed-size blocks at any offset through one RandomAccessFile opened read-only.
 * Callers pass the offset of each chunk, must check bytesRead before using data, and call close
 * when finished.
 */
package com.hyphenate.menchuangmaster.utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class ChunkedFileReader implements Serializable {

    RandomAccessFile file;

    public ChunkedFileReader(String path, long pos) throws IOException {
        file = new RandomAccessFile(path, "r");
        file.seek(pos);
    }

    /**
     * Synchronized because seek and read share one file pointer. Each call allocates a fresh
     * 300000-byte buffer. bytesRead is the count actually read, -1 past the end, and 0 after an
     * IOException. Example: for a 700000-byte file, offsets 0, 300000 and 600000 give 300000,
     * 300000 and 100000.
     */
    public synchronized Chunk readChunk(long pos) {
        Chunk chunk = new Chunk();
        chunk.data = new byte[300000];
        try {
            file.seek(pos);
            chunk.bytesRead = file.read(chunk.data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return chunk;
    }

    /**
     * Returns 0 when the length cannot be read.
     */
    public long getFileLength() {
        Long fileLength = 0L;
        try {
            fileLength = file.length();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileLength;
    }

    public void close() {
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public class Chunk {
        public byte[] data;
        public int bytesRead;
    }
}
