package app.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ByteCodecTest {

    @Test
    void readWithNoLeftoverInputEndsTheConversionAndClearsItsCounters() throws Exception {
        ByteCodec codec = new ByteCodec();
        codec.charCount = 3;
        codec.pending = 2;
        assertEquals(0, codec.read(new char[4], 0, 4));
        assertEquals(0, codec.charCount);
        assertEquals(0, codec.pending);
    }
}
