package com.soldanor.codec.bytes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class RopeTest {

    @Test
    void readsAndCutsAcrossChunks() {
        Rope rope = new Rope();
        rope.append("abc".toCharArray());
        rope.appendRange("xdefgx".toCharArray(), 1, 4);
        rope.append("hij".toCharArray());
        assertEquals(10, rope.length());

        assertEquals(2, rope.indexOf("cde"));
        assertEquals(6, rope.indexOf('g', 0));
        assertEquals("cdefgh", rope.substring(2, 8).flatten().asString());
        assertEquals("ghij", rope.suffix(6).flatten().asString());

        assertEquals("abcde", rope.takePrefix(5).flatten().asString());
        rope.removePrefix(3);
        assertEquals("ij", rope.flatten().asString());
    }

    @Test
    void writesAllChunksWhenTheHeadWasCut() {
        Rope rope = new Rope();
        rope.append("abc".toCharArray());
        rope.append("def".toCharArray());
        rope.removePrefix(1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        rope.writeTo(new CharSink(out, StandardCharsets.US_ASCII));
        assertEquals("bcdef", out.toString());
    }

    @Test
    void searchesAndAppendsFromWhereTheHeadWasCut() {
        Rope rope = new Rope();
        rope.append("abc".toCharArray());
        rope.append("def".toCharArray());
        rope.removePrefix(1);
        assertEquals(3, rope.indexOf('e', 3));
        Rope joined = new Rope();
        joined.append("x".toCharArray());
        joined.appendRope(rope);
        assertEquals("xbcdef", joined.flatten().asString());
    }
}
