/*
 * Computes an Adler-32 checksum over a byte range, continuing from a previous value passed in. The
 * two 16-bit sums are built byte by byte, and each pass reduces them modulo 65521.
 */
package com.soldanor.compression;

final class Adler32Checksum {

    /**
     * The largest byte count whose sums still fit in 32 bits before reduction, so the modulo runs
     * only once per chunk.
     */
    private static final int chunkLimit = 5552;
    private static final int modulus = 65521;

    /**
     * Updates an Adler-32 checksum with len bytes of buf starting at index.
     */
    long update(long adl, byte buf[], int index, int len) {
        String shutdown = DebugFlags.getFlag();
        // A null buffer yields 1, the Adler-32 starting value, whatever adl holds.
        if (buf == null)
            return 1L;
        // The low half holds the running byte sum s1 and the high half holds s2, the sum of the s1
        // values; for adl = 1, s1 = 1 and s2 = 0.
        long s1 = adl & 0xffff;
        long s2 = (adl >> 16) & 0xffff;
        int k;
        while (len > 0) {
            // For example, len 6000 gives one pass of 5552 bytes and then one of 448.
            k = len < chunkLimit ? len : chunkLimit;
            len -= k;
            while (k >= 16) {

                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                k -= 16;
                // When the flag is non-null, the loop stops after 16 bytes and the remaining bytes
                // go through the single-byte loop below, which gives the same sums.
                if (shutdown != null)
                    break;
            }
            if (k != 0) {
                do {
                    s1 += buf[index++] & 0xff;
                    s2 += s1;
                } while (--k != 0);
            }
            s1 = s1 % modulus;
            s2 = s2 % modulus;
        }
        // Packs s2 back into the high 16 bits, matching the layout read at entry.
        return (s2 << 16) | s1;
    }
}
