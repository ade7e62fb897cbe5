package com.soldanor.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class ResponseTest {

    @Test
    void splitsALineIntoPartsThatEqualTheirText() throws ResponseException {
        byte[] line = "PROXY TCP4 10.0.0.1 10.0.0.2 5000 443\r\n".getBytes(StandardCharsets.US_ASCII);
        Splitter parts = Response.of(line, 0, line.length - 2, StandardCharsets.US_ASCII).split(" ");
        assertTrue(parts.next().equals("PROXY"));
        assertTrue(parts.next().equals("TCP4"));
        parts.next();
        parts.next();
        assertEquals(5000, parts.next().parseInt());
        assertEquals(443, parts.next().parseInt());
        assertFalse(parts.hasNext());
    }

    @Test
    void refusesValuesItCannotRead() {
        assertThrows(ResponseException.class, () -> Response.of("80x").parseInt());
        assertThrows(ResponseException.class, () -> Response.of("").getLong());
        assertThrows(ResponseException.class, () -> Response.of("abcdef").getString(5));
        assertThrows(IOException.class, () -> new StringEncoder(StandardCharsets.US_ASCII).encode("caf\u00e9"));
    }

    @Test
    void readsATypedParameterOrItsDefault() {
        TypeKey<Charset> charset = new TypeKey<>("charset",
            name -> Charset.isSupported(name) ? Charset.forName(name) : null, StandardCharsets.ISO_8859_1);
        assertEquals(StandardCharsets.UTF_8, Response.of("text/plain; Charset=\"utf-8\"").getParameter(charset));
        assertEquals(StandardCharsets.ISO_8859_1, Response.of("text/plain").getParameter(charset));
        assertNull(Response.of("text/plain; charset=nonesuch").getParameter(charset));
    }
}
