/*
 * Decodes bytes to characters, copying pure ASCII input directly and sending anything else through
 * a CharsetDecoder. Malformed or unmappable input raises a CharacterCodingException. When the
 * caller does not mark the input complete, a multi-byte sequence cut off at the end raises
 * PartialDecodeException with the characters decoded so far. The public entry uses one UTF-8
 * instance per thread. Package code can drive any instance through the static forwarding methods,
 * and each call resets the decoder before use.
 */
package com.soldanor.c.a.a;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Charset decoder wrapper which reports malformed and unmappable input.
 *
 */
public class CharDecoder {
    
    /**
     * A CharsetDecoder keeps state and must not be used by two threads at once, so each instance
     * has to stay with one thread.
     */
    private final CharsetDecoder a;

    /**
     * Each thread gets its own UTF-8 decoder, created on first use, so concurrent callers never
     * share a CharsetDecoder.
     */
    private static final ThreadLocal<CharDecoder> utf8 = ThreadLocal.withInitial(() -> new CharDecoder(StandardCharsets.UTF_8, null));

    /**
     * Decodes UTF-8 bytes with this thread's decoder. Unless {@code complete}, a sequence cut at
     * the end is left undecoded and reported by {@link PartialDecodeException} with the characters before it.
     */
    public static char[] decode(byte[] bytes, int start, int length, boolean complete) throws CharacterCodingException, PartialDecodeException {
        return utf8.get().a(bytes, start, length, complete);
    }
    
    /**
     * REPORT makes bad input come back as an error CoderResult, which the decode methods turn into
     * an exception, instead of being silently replaced.
     */
    private CharDecoder(Charset charset) {
        a = charset.newDecoder();
        a.onMalformedInput(CodingErrorAction.REPORT);
        a.onUnmappableCharacter(CodingErrorAction.REPORT);
    }
    
    /**
     * Allocates the result itself. Example: bytes 0x41 0xC3 with complete false decode to "A" and
     * leave 0xC3, throwing PartialDecodeException with 1 character and 1 remaining byte. With
     * complete true, the same input throws MalformedInputException.
     */
    private char[] a(byte[] bytes, int start, int length, boolean complete) throws CharacterCodingException, PartialDecodeException {
        // when CodingFlags.b() yields a value, the loops below stop after one step
        boolean flagged = CodingFlags.b() != null;
        int end = start + length;
        int i = start;
        while (i < end && bytes[i] >= 0) {
            i++;
            
            if (flagged) {
                break;
            }
        }
        
        // Bytes 0 to 127 are ASCII and map one to one onto chars, so no decoder is needed; bytes
        // 72 and 105 give "Hi".
        if (i == end) { // only ASCII bytes
            char[] targetS = new char[length];
            for (i = start; i < end; i++) {
                targetS[i - start] = (char) bytes[i];
                
                if (flagged) {
                    break;
                }
            }
            return targetS;
        }
        // Capacity follows the charset's worst case, so the decode below should never run out of
        // room.
        int maxChars = CodingBuffers.b(length, a.maxCharsPerByte());
        char[] target;
        if (maxChars > length) {
            target = new char[maxChars];
            if (flagged) {
                target = new char[length];
            }
        } else {
            target = new char[length];
        }
        if (length == 0) {
            return target;
        }
        // Clears any state left by an earlier call on this thread's decoder.
        a.reset();
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, start, length);
        CharBuffer charBuffer = CharBuffer.wrap(target);
        CoderResult coderResult;
        
        coderResult = a.decode(byteBuffer, charBuffer, complete);
        
        assert !coderResult.isOverflow();
        
        // Underflow with bytes still remaining is not an error here. Any other result, malformed
        // or unmappable, is thrown.
        if (!coderResult.isUnderflow()) {
            coderResult.throwException();
        }
        // The decoder may be flushed only after input has been marked as ended.
        if (complete) {
            coderResult = a.flush(charBuffer);
            
            assert !coderResult.isOverflow();
            
            if (!coderResult.isUnderflow()) {
                coderResult.throwException();
            }
        }
        // The buffer position is the number of chars written, and CodingBuffers.b builds the
        // returned array from the target and that count.
        char[] decoded = CodingBuffers.b(target, charBuffer.position());
        if (byteBuffer.hasRemaining()) {
            assert !complete;
            // some trailing bytes could not be decoded yet
            throw new PartialDecodeException(decoded, decoded.length, byteBuffer.remaining());
        }
        return decoded;
    }
    
    /**
     * Decodes into the caller's buffer from offset and returns how many characters were written.
     * It always treats the input as incomplete and never flushes, so a cut trailing sequence
     * always ends in PartialDecodeException. The caller must leave room for maxTargetSize chars
     * after offset, as the assert checks.
     */
    private int a(byte[] bytes, int start, int length, char[] buffer, int offset) throws CharacterCodingException, PartialDecodeException {
        int end = start + length;
        // when CodingFlags.b() yields a value, the loops below stop after one step
        boolean flagged = CodingFlags.b() != null;
        int i = start;
        while (i < end && bytes[i] >= 0) {
            i++;
            
            if (flagged) {
                break;
            }
        }
        
        if (i == end) { // only ASCII bytes
            for (i = start; i < end; i++) {
                buffer[i - start + offset] = (char) bytes[i];
                
                if (flagged) {
                    break;
                }
            }
            return length;
        }
        
        int maxChars = CodingBuffers.b(length, a.maxCharsPerByte());
        int maxTargetSize;
        if (maxChars > length) {
            maxTargetSize = maxChars;
            if (flagged) {
                maxTargetSize = length;
            }
        } else {
            maxTargetSize = length;
        }
        assert buffer.length - offset >= maxTargetSize;
        
        if (length == 0) {
            return 0;
        }
        
        a.reset();
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, start, length);
        // The view starts at offset, so positions are absolute indexes into buffer; offset 4 with
        // 3 decoded chars gives position 7 and a return of 3.
        CharBuffer charBuffer = CharBuffer.wrap(buffer, offset, maxTargetSize);
        CoderResult coderResult;
        
        coderResult = a.decode(byteBuffer, charBuffer, false);
        
        assert !coderResult.isOverflow();
        
        if (!coderResult.isUnderflow()) {
            coderResult.throwException();
        }
        
        // The count handed to the exception is the absolute position, offset included, unlike in
        // the allocating method.
        if (byteBuffer.hasRemaining()) {
            // some trailing bytes could not be decoded yet
            throw new PartialDecodeException(buffer, charBuffer.position(), byteBuffer.remaining());
        }
        return charBuffer.position() - offset;
    }
    
    /**
     * Package-visible constructor that ignores the tag, so callers such as the utf8 initializer
     * pass null.
     */
    CharDecoder(Charset charset, ConstructorTag tag) {
        this(charset);
    }
    
    /**
     * Lets other classes in the package decode with a given instance through the private method.
     */
    static char[] a(CharDecoder decoder, byte[] bytes, int start, int length, boolean complete) throws CharacterCodingException, PartialDecodeException {
        return decoder.a(bytes, start, length, complete);
    }
    
    static int a(CharDecoder decoder, byte[] bytes, int start, int length, char[] buffer, int offset) throws CharacterCodingException, PartialDecodeException {
        return decoder.a(bytes, start, length, buffer, offset);
    }
}
