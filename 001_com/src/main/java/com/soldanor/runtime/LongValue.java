/*
 * Package-private base holding one immutable long, which toString renders in decimal.
 */
package com.soldanor.runtime;

class LongValue {

    // The wrapped primitive value.
    protected final long value;

    LongValue(long value) {
        this.value = value;
    }


    @Override
    public String toString() {
        return Long.toString(value);
    }

}
