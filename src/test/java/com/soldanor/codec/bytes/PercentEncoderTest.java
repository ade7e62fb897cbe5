package com.soldanor.codec.bytes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class PercentEncoderTest {

    @Test
    void escapesUtf8BytesControlsAndReservedCharacters() {
        assertEquals("a%2Cb%25c%0D%0A%C3%A9%E2%82%AC", ByteSequence.toAsciiText("a,b%c\r\né€"));
        assertEquals("plain|text", ByteSequence.normalizeAscii("plain|text"));
    }

    @Test
    void headerRuleEscapesTheSeparatorAndALeadingMark() {
        byte[] expected = "%24a%7Cb,é%25".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(expected, PercentEncoder.percentEncodeString("$a|b,é%"));
        assertArrayEquals("a$,é".getBytes(StandardCharsets.UTF_8), PercentEncoder.percentEncodeString("a$,é"));
        // the byte form reads its input as ISO-8859-1 and gives the same escapes
        assertArrayEquals("%23x%7C\u00ff".getBytes(StandardCharsets.UTF_8),
                PercentEncoder.percentEncodeBytes("#x|\u00ff".getBytes(StandardCharsets.ISO_8859_1)));
    }
}
