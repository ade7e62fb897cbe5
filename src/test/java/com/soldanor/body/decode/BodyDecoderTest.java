package com.soldanor.body.decode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.dispatch.session.Request;
import com.soldanor.dispatch.session.data.SessionOwner;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.Response;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.jupiter.api.Test;

class BodyDecoderTest {

    private static BodyDecoder decoder() throws Exception {
        SessionOwner owner = new SessionOwner(Response.of("POST"), Response.of("/send"), null, "HTTP/1.1",
                Map.of(), new Request(Map.of()), null);
        return new BodyDecoder(new ClientSession(owner, LoggerFactory.getInstance(BodyDecoderTest.class)), "/send");
    }

    @Test
    void chunkedBodyComesOutWhole() throws Exception {
        BodyDecoder decoder = decoder();
        StringBuilder text = new StringBuilder();
        decoder.start(text, -1, 100);
        byte[] data = "5\r\nhello\r\n6\r\n world\r\n0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // the first call gets part of the first chunk only: it is kept for the next
        assertEquals(-1, decoder.decode(data, 0, 4, false));
        int pos = decoder.decode(data, 4, data.length, false);
        while (pos < data.length) {
            pos = decoder.decode(data, pos, data.length, false);
        }
        assertEquals("hello world", text.toString());
    }

    @Test
    void bodyPastTheLimitIsRefused() throws Exception {
        BodyDecoder decoder = decoder();
        StringBuilder text = new StringBuilder();
        assertThrows(com.soldanor.c.a.a.FieldException.class, () -> decoder.start(text, 20, 10));
        decoder.start(text, -1, 10);
        byte[] data = "0123456789abc".getBytes(StandardCharsets.ISO_8859_1);
        assertThrows(com.soldanor.c.a.a.FieldException.class, () -> decoder.append(data, 0, data.length, true));
        assertEquals("", text.toString());
    }
}
