package com.soldanor.c.a.a;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class CharDecoderTest {

    private final byte[] cut = "xé".getBytes(StandardCharsets.UTF_8);

    @Test
    void stopsBeforeASequenceCutAtTheEnd() throws Exception {
        PartialDecodeException partial = assertThrows(PartialDecodeException.class, () -> CharDecoder.decode(cut, 0, 2, false));
        assertArrayEquals(new char[] { 'x' }, partial.a());
        assertEquals(1, partial.c());
        assertEquals(1, partial.d());

        assertArrayEquals("xé".toCharArray(), CharDecoder.decode(cut, 0, 3, false));
    }

    @Test
    void refusesACutSequenceWhenTheInputIsComplete() {
        assertThrows(CharacterCodingException.class, () -> CharDecoder.decode(cut, 0, 2, true));
        assertThrows(CharacterCodingException.class, () -> CharDecoder.decode(new byte[] { (byte) 0xff }, 0, 1, false));
    }
}
