package com.soldanor.compression;

final class Crc32Checksum {

    private final java.util.zip.CRC32 crc = new java.util.zip.CRC32();

    public Crc32Checksum() {
        crc.reset();
    }

    /**
     * Updates the CRC-32 with the given bytes; a null buffer resets it.
     */
    public long update(byte buf[], int offset, int length) {
        // Resetting gives the CRC of no bytes, so this returns 0.
        if (buf == null) {
            crc.reset();
            return crc.getValue();
        }
        crc.update(buf, offset, length);
        return crc.getValue();
    }
}
