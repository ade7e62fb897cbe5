package com.soldanor.compression;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Random;
import java.util.zip.Adler32;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;

class ChecksumTest {

    @Test
    void adler32AndCrc32MatchJavaUtilZip() {
        // More than one 5552-byte chunk, and a tail shorter than 16 bytes
        byte[] data = new byte[12007];
        new Random(7).nextBytes(data);
        Adler32 adler = new Adler32();
        adler.update(data, 3, 9000);
        adler.update(data, 9003, 3004);
        Adler32Checksum ours = new Adler32Checksum();
        assertEquals(adler.getValue(), ours.update(ours.update(1L, data, 3, 9000), data, 9003, 3004));
        assertEquals(1L, ours.update(0x1234L, null, 0, 0));

        CRC32 crc = new CRC32();
        crc.update(data, 5, 12000);
        Crc32Checksum crc32 = new Crc32Checksum();
        crc32.update(data, 5, 6000);
        assertEquals(crc.getValue(), crc32.update(data, 6005, 6000));
        assertEquals(0L, crc32.update(null, 0, 0));
    }
}
