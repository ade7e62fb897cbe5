package com.soldanor.buffer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.codec.bytes.ByteSource;
import com.soldanor.codec.bytes.Rope;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ChunkedByteBufferTest {

    private static ImmutableBuffer bytes(String text) {
        return new ImmutableBuffer(new ByteSource(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8))));
    }

    private static ImmutableBuffer bytes(byte[] data, int from, int to) {
        return new ImmutableBuffer(new ByteSource(ByteBuffer.wrap(data, from, to - from)));
    }

    @Test
    void appendsSlicesAndDecodesAcrossACutCharacter() throws Exception {
        ChunkedByteBuffer buffer = new ChunkedByteBuffer();
        byte[] text = "héllo wörld, a longer tail that is referenced rather than copied".getBytes(StandardCharsets.UTF_8);
        // "é" is cut between the first two chunks, "ö" between the next two
        buffer.append(bytes(text, 0, 2));
        buffer.append(bytes(text, 2, 9));
        buffer.append(bytes(text, 9, text.length));
        assertEquals(text.length, buffer.remaining());
        assertArrayEquals(text, buffer.peekAll());

        // the first chunk holds at least the bytes asked for
        byte[] head = buffer.sliceRead(12).peekAll();
        assertTrue(head.length >= 12);
        assertArrayEquals(Arrays.copyOf(text, head.length), head);
        assertArrayEquals("hé".getBytes(StandardCharsets.UTF_8), buffer.skip(3).takeAll());

        ChunkedByteBuffer more = new ChunkedByteBuffer();
        more.append(bytes("!"));
        buffer.transferFrom(more);
        assertTrue(more.isEmpty());

        Rope rope = new Rope();
        buffer.decodeInto(rope, true);
        assertTrue(buffer.isEmpty());
        assertEquals("llo wörld, a longer tail that is referenced rather than copied!", rope.flatten().asString());
    }

    @Test
    void keepsTheBytesOfACutCharacterUntilTheRestComes() throws Exception {
        byte[] text = "aé".getBytes(StandardCharsets.UTF_8);
        ChunkedByteBuffer buffer = new ChunkedByteBuffer();
        buffer.append(bytes(text, 0, 2));
        Rope rope = new Rope();

        buffer.decodeInto(rope, false);
        assertEquals("a", rope.flatten().asString());
        assertEquals(1, buffer.remaining());

        buffer.append(bytes(text, 2, 3));
        buffer.decodeInto(rope, true);
        assertEquals("aé", rope.flatten().asString());
        assertTrue(buffer.isEmpty());
    }

    @Test
    void mergesManySmallChunksIntoOne() {
        ChunkedByteBuffer buffer = new ChunkedByteBuffer();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            String part = "part" + i + "-";
            buffer.append(bytes(part));
            all.append(part);
        }
        buffer.advance(4);
        byte[] copy = new byte[buffer.remaining()];
        buffer.copyTo(copy, 0);
        assertEquals(all.substring(4), new String(copy, StandardCharsets.UTF_8));
        assertEquals(all.substring(4), new String(buffer.takeAll(), StandardCharsets.UTF_8));
        assertTrue(buffer.isEmpty());
    }
}
