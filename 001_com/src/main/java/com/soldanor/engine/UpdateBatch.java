package com.soldanor.engine;

import com.soldanor.codec.bytes.ByteSequence;

import java.util.ArrayList;

/**
 * One update of an item as a subscription sends it: the values of its fields, how it is sent and
 * how many updates before it were skipped. The markers below stand for values that are not sent
 * as they are; they are told apart by identity.
 */
public class UpdateBatch {

    /** The field keeps the value last sent. */
    public static final ByteSequence UNCHANGED = new Marker();

    /** The field has had no value sent yet. */
    public static final ByteSequence UNSET = new Marker();

    /** The field has a null value. */
    public static final ByteSequence NULL_VALUE = new Marker();

    /** The field has an empty value. */
    public static final ByteSequence EMPTY_VALUE = new Marker();

    public final ArrayList<ByteSequence> values = new ArrayList<>();

    private UpdateMode mode = UpdateMode.REALTIME;

    private int skipped;

    public UpdateMode getMode() {
        return mode;
    }

    public void setMode(UpdateMode mode) {
        this.mode = mode;
    }

    public void setSkipped(int skipped) {
        this.skipped = skipped;
    }

    /**
     * @return how many updates before this one were not sent
     */
    public int getSkipped() {
        return skipped;
    }

    private static final class Marker extends ByteSequence {

        @Override
        public boolean equals(Object obj) {
            return obj == this;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }

        @Override
        public byte[] getKey() {
            return NO_BYTES;
        }

        @Override
        public byte[] getValue() {
            return NO_BYTES;
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public byte[] getRaw() {
            return NO_BYTES;
        }

        @Override
        public String describe() {
            return "";
        }
    }
}
