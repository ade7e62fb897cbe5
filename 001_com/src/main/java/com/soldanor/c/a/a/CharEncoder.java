/*
 * Encodes a char range to bytes with a CharsetEncoder that reports malformed and unmappable input
 * as exceptions. The public entry uses one UTF-8 instance per thread. The output array is sized
 * for the worst case, and the whole range is encoded as final input and then flushed. The filled
 * length goes with the array to CodingBuffers.b to give the result.
 */
package com.soldanor.c.a.a;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Charset encoder wrapper which reports malformed and unmappable input.
 *
 */
public class CharEncoder {

    private CharsetEncoder a;

    /**
     * Encoders keep state, so each thread gets its own, created on first use.
     */
    private static final ThreadLocal<CharEncoder> utf8 = ThreadLocal.withInitial(() -> new CharEncoder(StandardCharsets.UTF_8, null));

    /**
     * Encodes characters to UTF-8 with this thread's encoder.
     */
    public static byte[] encode(char[] chars, int start, int length) throws CharacterCodingException {
        return utf8.get().a(chars, start, length);
    }

    private CharEncoder(Charset charset) {
        a = charset.newEncoder();
        a.onMalformedInput(CodingErrorAction.REPORT);
        a.onUnmappableCharacter(CodingErrorAction.REPORT);
    }

    private byte[] a(char[] target, int start, int length) throws CharacterCodingException {
        // Allocated before the length check, so a zero-length call returns this array without
        // encoding anything.
        byte[] bytes = new byte[CodingBuffers.b(length, a.maxBytesPerChar())];
        if (length == 0) {
            return bytes;
        }
        // Clears state left from this thread's previous encode.
        a.reset();
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        CharBuffer charBuffer = CharBuffer.wrap(target, start, length);
        CoderResult coderResult;

        coderResult = a.encode(charBuffer, byteBuffer, true);

        assert !coderResult.isOverflow();

        // Any result other than underflow is thrown; a lone high surrogate at the end is malformed
        // and raises MalformedInputException.
        if (!coderResult.isUnderflow()) {
            coderResult.throwException();
        }

        // Flushing writes any final bytes the encoder still holds, which is required after input
        // marked as ended.
        coderResult = a.flush(byteBuffer);

        assert !coderResult.isOverflow();

        if (!coderResult.isUnderflow()) {
            coderResult.throwException();
        }

        return CodingBuffers.b(bytes, byteBuffer.position());
    }

    CharEncoder(Charset charset, ConstructorTag tag) {
        this(charset);
    }

    static byte[] a(CharEncoder encoder, char[] target, int start, int length) throws CharacterCodingException {
        return encoder.a(target, start, length);
    }
}
