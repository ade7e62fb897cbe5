package com.soldanor.dispatch.http;

import com.soldanor.buffer.MessageEncoder;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * The status and headers of the answer of an {@link HttpExchange}, set on its encoder.
 */
public class HttpResponse {

    /** How the server names itself on the pages it makes (see the not-found page). */
    public static volatile String identityMode = "";

    private final MessageEncoder encoder;

    HttpResponse(MessageEncoder encoder) {
        this.encoder = encoder;
    }

    /**
     * @param protocol the protocol of the answer, as the request's session names it
     */
    public void setStatus(String protocol, int status, String reason) {
        encoder.setStatus(protocol, status, reason);
    }

    public void setHeader(String name, String value) {
        encoder.setHeader(name, value);
    }

    /** Sets the type of the content, and its charset if not empty; an empty type is not set. */
    public void setContentType(String type, String charset) {
        if (type != null && !type.isEmpty()) {
            setHeader("Content-Type", charset == null || charset.isEmpty() ? type : type + "; charset=" + charset);
        }
    }

    public void setLastModified(long time) {
        setDateHeader("Last-Modified", new Date(time));
    }

    public void setDateHeader(String name, Date date) {
        setHeader(name, DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(date.getTime()).atOffset(ZoneOffset.UTC)));
    }

    /** Whether cookies may go with the answer: the server keeps none for its clients. */
    public boolean canSendCookies() {
        return false;
    }
}
