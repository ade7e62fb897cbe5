package com.soldanor.dispatch.buffer;

import com.soldanor.body.decode.BodyDecoder;
import com.soldanor.codec.bytes.ByteSource;
import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.dispatch.session.Request;
import com.soldanor.dispatch.session.data.SessionOwner;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Splits what is read on a connection into requests: the request line and the header lines up to
 * an empty line, then a body of the length the head gives, or in chunks up to the last
 * ({@code Transfer-Encoding: chunked}). A whole request is taken as a
 * {@link ClientSession}, whose parameters are those of its query and of its body.
 */
public class RequestHandler {

    private static final LoggerFactory log = LoggerFactory.getInstance(RequestHandler.class);

    private final int maxLength;
    private byte[] data = new byte[1024];
    private int length;
    private ClientSession request;
    private int requestLength;
    private Throwable failure;

    /**
     * @param maxLength the most bytes of the head of a request, and of its body
     */
    public RequestHandler(int maxLength) {
        this.maxLength = maxLength;
    }

    public void feed(ByteSource bytes) {
        byte[] in = bytes.getBytes();
        if (length + in.length > data.length) {
            data = Arrays.copyOf(data, Math.max(length + in.length, data.length * 2));
        }
        System.arraycopy(in, 0, data, length, in.length);
        length += in.length;
    }

    /**
     * Whether a whole request was read.
     *
     * @throws IllegalArgumentException if what was read is no request
     */
    public boolean hasRequest() {
        if (request == null && failure == null && length > 0) {
            request = parse();
        }
        return request != null;
    }

    /** The request read, once {@link #hasRequest()}. */
    public ClientSession getRequest() {
        return request;
    }

    /** Whether bytes of a request not whole yet were read. */
    public boolean hasPending() {
        return length > requestLength;
    }

    /** Drops the request read: the next one is read after it. */
    public void advance() {
        System.arraycopy(data, requestLength, data, 0, length - requestLength);
        length -= requestLength;
        requestLength = 0;
        request = null;
    }

    /** The connection failed with {@code cause}: no more requests are read. */
    public void fail(Throwable cause) {
        failure = cause;
        request = null;
    }

    public Throwable getFailure() {
        return failure;
    }

    private ClientSession parse() {
        int headEnd = indexOf(data, length);
        if (headEnd < 0) {
            if (length > maxLength) {
                throw new IllegalArgumentException("Request head longer than " + maxLength);
            }
            return null;
        }
        String[] lines = new String(data, 0, headEnd, StandardCharsets.ISO_8859_1).split("\r\n");
        String[] line = lines[0].split(" ");
        if (line.length != 3) {
            throw new IllegalArgumentException("Malformed request line: " + lines[0]);
        }
        Map<String, Response> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon <= 0) {
                throw new IllegalArgumentException("Malformed header: " + lines[i]);
            }
            String name = lines[i].substring(0, colon).trim();
            String value = lines[i].substring(colon + 1).trim();
            headers.merge(name, Response.of(value), (a, b) -> a.appendText(",").append(b));
        }
        Response contentLength = headers.get("Content-Length");
        Response coding = headers.get("Transfer-Encoding");
        boolean chunked = coding != null && coding.asString().toLowerCase().endsWith("chunked");
        int bodyLength = chunked ? -1 : contentLength == null ? 0 : Integer.parseInt(contentLength.asString());
        int bodyStart = headEnd + 4;
        if (!chunked && (bodyLength < 0 || bodyLength > maxLength)) {
            throw new IllegalArgumentException("Request body of " + bodyLength + " bytes");
        }
        if (length < bodyStart + bodyLength) {
            return null;
        }
        String target = line[1];
        int q = target.indexOf('?');
        Response uri = Response.of(q < 0 ? target : target.substring(0, q));
        Response query = q < 0 ? null : Response.of(target.substring(q + 1));
        Response method = Response.of(line[0]);
        Map<String, Response> parameters = new HashMap<>();
        if (query != null) {
            addParameters(query.asString(), parameters);
        }
        Response body = null;
        int bodyEnd = bodyStart + bodyLength;
        if (bodyLength != 0) {
            ClientSession head = new ClientSession(new SessionOwner(method, uri, query, line[2], headers, null, null), log);
            StringBuilder text = new StringBuilder();
            try {
                BodyDecoder decoder = new BodyDecoder(head, uri.asString());
                decoder.start(text, bodyLength, maxLength);
                if (chunked) {
                    // a chunk at a time, up to the last chunk and its trailer
                    for (bodyEnd = bodyStart; decoder.isLengthUnknown(); ) {
                        bodyEnd = bodyEnd < length ? decoder.decode(data, bodyEnd, length, false) : -1;
                        if (bodyEnd < 0) {
                            return null;
                        }
                    }
                } else {
                    decoder.append(data, bodyStart, bodyLength, true);
                }
            } catch (com.soldanor.c.a.a.FieldException | com.soldanor.c.a.a.RequestFormatException e) {
                throw new IllegalArgumentException("Request body not read: " + e.getMessage(), e);
            }
            body = Response.of(text.toString());
            addParameters(text.toString(), parameters);
        }
        requestLength = bodyEnd;
        return new ClientSession(new SessionOwner(method, uri, query, line[2], headers, new Request(parameters), body), log);
    }

    /** Adds the parameters of a form, {@code name=value} joined by {@code &}. */
    private static void addParameters(String form, Map<String, Response> parameters) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) {
                continue;
            }
            try {
                parameters.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    Response.of(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8")));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                throw new IllegalArgumentException("Malformed parameter: " + pair, e);
            }
        }
    }

    /** Where the empty line after the head starts, or -1. */
    private static int indexOf(byte[] data, int length) {
        for (int i = 0; i + 3 < length; i++) {
            if (data[i] == '\r' && data[i + 1] == '\n' && data[i + 2] == '\r' && data[i + 3] == '\n') {
                return i;
            }
        }
        return -1;
    }
}
