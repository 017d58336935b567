/*
 * Abstract base for writing binary values to a file in little-endian order. open must be called
 * first, because every other method uses the file it creates. Subclasses write through the
 * protected methods, and seekTo lets them move back to rewrite earlier bytes.
 */
package com.iflytek.recinbox.bl.dal;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 以小端字节序写入文件
 */
public abstract  class FileWriter {
    private RandomAccessFile out;

    public void open(String path) throws FileNotFoundException {
        // Mode "rw" creates the file if it does not exist and keeps any existing content.
        out = new RandomAccessFile(path, "rw");
    }

    public void seekTo(long position) throws IOException {
        out.seek(position);
    }


    public long getLength() throws IOException {
        return out.length();
    }

    protected void writeByte(byte b) throws IOException {
        out.write(b);
    }

    protected void writeShort(short v) throws IOException {
        // Writes the low byte first, so 0x1234 is written as 0x34 and then 0x12.
        out.write((v >>> 0) & 0xFF);
        out.write((v >>> 8) & 0xFF);
    }

    protected void writeInt(int v) throws IOException {
        out.write((v >>> 0) & 0xFF);
        out.write((v >>> 8) & 0xFF);
        out.write((v >>> 16) & 0xFF);
        out.write((v >>> 24) & 0xFF);
    }

    protected void writeByteBlock(byte[] buf, int start, int length) throws IOException {
        out.write(buf, start, length);
    }

    public void close() throws IOException {
        out.close();
    }


}
