package com.soldanor.net.select;

/**
 * Counts the bytes moved and the I/O operations done on a channel; the static helpers take a
 * counter that may be <code>null</code>.
 */
public class ReadCounter {

    /** Bytes moved. */
    public long bytes;

    /** Operations that made progress. */
    public long operations;

    /** Reads that found data already buffered. */
    public long reads;

    /** Bytes handed to a write not yet counted. */
    public long reserved;

    public static void add(ReadCounter counter, int count) {
        if (counter != null) {
            counter.bytes += count;
            counter.reserved = 0;
            counter.operations++;
        }
    }

    public static void touch(ReadCounter counter) {
        if (counter != null) {
            counter.operations++;
        }
    }

    public static void markRead(ReadCounter counter) {
        if (counter != null) {
            counter.reads++;
        }
    }

    public void reserve(int count) {
        reserved = count;
    }
}
