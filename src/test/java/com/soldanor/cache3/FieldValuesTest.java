package com.soldanor.cache3;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.engine.UpdateBatch;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class FieldValuesTest {

    static final class Value extends ByteSequence {
        Value(String text) {
            value = text.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Value && Arrays.equals(value, ((Value) obj).value);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(value);
        }

        @Override
        public byte[] getKey() {
            return NO_BYTES;
        }

        @Override
        public byte[] getValue() {
            return value;
        }

        @Override
        public boolean isEmpty() {
            return value.length == 0;
        }

        @Override
        public byte[] getRaw() {
            return value;
        }

        @Override
        public String describe() {
            return new String(value, StandardCharsets.UTF_8);
        }
    }

    private static List<ByteSequence> collect(FieldValues values, Map<String, ByteSequence> update) {
        values.loadValues(update::get);
        ArrayList<ByteSequence> out = new ArrayList<>();
        values.collectValues(out);
        values.clearValues();
        return out;
    }

    @Test
    void deltaValuesSendOnlyWhatChanged() {
        String[] fields = {"bid", "ask", "time"};
        FieldValues values = FieldValues.create(fields, false, false);
        Value bid = new Value("10");
        Value ask = new Value("11");
        Value time = new Value("");
        assertEquals(List.of(bid, ask, UpdateBatch.EMPTY_VALUE),
                collect(values, Map.of("bid", bid, "ask", ask, "time", time)));
        Value ask2 = new Value("12");
        assertEquals(List.of(UpdateBatch.UNCHANGED, ask2, UpdateBatch.NULL_VALUE),
                collect(values, Map.of("bid", new Value("10"), "ask", ask2)));
    }

    @Test
    void fullValuesSendEveryField() {
        FieldValues values = FieldValues.create(new String[] {"bid", "ask"}, false, true);
        Value bid = new Value("10");
        assertEquals(List.of(bid, UpdateBatch.NULL_VALUE), collect(values, Map.of("bid", bid)));
    }
}
