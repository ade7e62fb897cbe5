package app.codec;

public class ByteCodec extends CodecBase {
    private byte state = 0;
    private byte count = 0;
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

    public void reset() {
        count = 0;
        state = 0;
        super.charCount = 0;
        super.pending = 0;
    }
}
