package com.soldanor.runtime;

import com.soldanor.codec.CharCursor;
import com.soldanor.codec.TextSequence;
import com.soldanor.codec.bytes.Rope;
import java.nio.charset.Charset;
import java.util.Date;
import org.apache.commons.lang.StringUtils;

/**
 * An immutable piece of text received or sent: a request line, a header or a parameter value.
 * It equals another {@code Response} or a {@code String} with the same text.
 */
public final class Response implements TextSequence {

    public static final Response EMPTY = new Response("");

    /**
     * Marks a value not looked up yet; it is told from {@link #EMPTY} by identity.
     */
    public static final Response UNSET = new Response("");

    private final String text;

    private Response(String text) {
        this.text = text;
    }

    public static Response of(String text) {
        return new Response(text);
    }

    public static Response of(char[] chars, int offset, int length) {
        return new Response(new String(chars, offset, length));
    }

    public static Response of(byte[] data, int offset, int length, Charset charset) {
        return new Response(new String(data, offset, length, charset));
    }

    /**
     * @return the text as a {@code Response}, or {@code null} for {@code null}.
     */
    public static Response valueOf(String text) {
        return text == null ? null : new Response(text);
    }

    /**
     * @return the text of {@code response}, or {@code null} for {@code null}.
     */
    public static String toText(Response response) {
        return response == null ? null : response.text;
    }

    public String asString() {
        return text;
    }

    public int length() {
        return text.length();
    }

    public char charAt(int index) {
        return text.charAt(index);
    }

    public int indexOf(String part) {
        return text.indexOf(part);
    }

    public int indexOf(char c, int from) {
        return text.indexOf(c, from);
    }

    public boolean startsWith(String prefix) {
        return text.startsWith(prefix);
    }

    public Response flatten() {
        return this;
    }

    public Response suffix(int from) {
        return new Response(text.substring(from));
    }

    public Response substring(int from, int to) {
        return new Response(text.substring(from, to));
    }

    public CharCursor charCursor(char terminator) {
        Rope rope = new Rope();
        rope.append(text.toCharArray());
        return rope.charCursor(terminator);
    }

    /**
     * @return true iff the text equals {@code token}, ignoring case.
     */
    public boolean matches(String token) {
        return text.equalsIgnoreCase(token);
    }

    /**
     * @return the text, cut to {@code maxLength} characters with an ellipsis when longer.
     */
    public String abbreviate(int maxLength) {
        return StringUtils.abbreviate(text, maxLength);
    }

    /**
     * @return the first {@code maxLength} characters of the text at most.
     */
    public String truncate(int maxLength) {
        return text.length() <= maxLength ? text : text.substring(0, maxLength);
    }

    public Response append(Response other) {
        return new Response(text + other.text);
    }

    public Response appendText(String other) {
        return new Response(text + other);
    }

    /**
     * @return the parts of the text between the occurrences of {@code separator}.
     */
    public Splitter split(String separator) {
        return new Splitter(text, separator);
    }

    public <T, E extends Exception> T transform(Transformer<T, E> transformer) throws E {
        return transformer.hash(text);
    }

    public <T> T resolve(Parser<T> parser) {
        return parser.parse(text);
    }

    public Date toDate(Parser<Date> parser) {
        return parser.parse(text);
    }

    public int parseInt() throws ResponseException {
        return getInteger();
    }

    public Integer getInteger() throws ResponseException {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            throw new ResponseException(e.getMessage());
        }
    }

    public Long getLong() throws ResponseException {
        try {
            return Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            throw new ResponseException(e.getMessage());
        }
    }

    /**
     * @throws ResponseException if the text is longer than {@code maxLength}.
     */
    public String getString(int maxLength) throws ResponseException {
        if (text.length() > maxLength) {
            throw new ResponseException(truncate(maxLength));
        }
        return text;
    }

    /**
     * @return true iff the text, trimmed, is {@code trueText}, ignoring case.
     */
    public Boolean getBoolean(String trueText) {
        return Boolean.valueOf(text.trim().equalsIgnoreCase(trueText));
    }

    /**
     * Reads the parameter that {@code key} names among the {@code ;}-separated ones that follow
     * the value, as in a content type.
     *
     * @return the parsed value, {@code null} if it cannot be parsed, the key's default if absent.
     */
    public <T> T getParameter(TypeKey<T> key) {
        String[] parts = text.split(";");
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0 && parts[i].substring(0, eq).trim().equalsIgnoreCase(key.getName())) {
                return key.parse(StringUtils.strip(parts[i].substring(eq + 1).trim(), "\""));
            }
        }
        return key.getDefault();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Response) {
            return text.equals(((Response) obj).text);
        }
        return text.equals(obj);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
