/*
 * Decoding state lives in two byte fields that persist between read calls. If leftover input is
 * pending, read clears that state and the inherited position and throws ReadException. Otherwise
 * it resets and returns 0 without writing to the buffer.
 */
package app.codec;

public class ByteCodec extends CodecBase {

    private final byte codeZero = 0;
    private final byte codeOne = 0x01;
    private final byte codeTwo = 0x02;
    private final byte codeThree = 3;
    private final byte codeFour = 4;
    private final byte codeFive = 5;
    private final byte codeSix = 6;
    private final byte codeMin = (byte) 0x80;
    private final byte codeOctetA = (byte) 0x8E;
    private final byte codeOctetB = (byte) 0xA2;
    private final byte codeOctetC = (byte) 0xA3;
    private final char replacementChar = (char) 0xFFFD;
    /**
     * A nonzero count marks input left over from an earlier call.
     */
    private byte state, count;

    protected final String header = transform("");
    protected final String text = transform("");

    public int read(char[] buffer, int offset, int length) throws ReadException {
        // Leftover input from an earlier call: clear the state and report the failure
        if (count != 0) {
            count = 0;
            state = 0;
            super.position = 0;
            throw new ReadException();
        }
        reset();
        return 0;
    }

    /**
     * Also zeroes the inherited charCount and pending, so the next read starts with no
     * carried-over progress.
     */
    public void reset() {
        count = 0;
        state = 0;
        super.charCount = 0;
        super.pending = 0;
    }
}
