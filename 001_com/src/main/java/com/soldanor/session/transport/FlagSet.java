/*
 * Three connection flags; of and snapshot copy their current values into a FlagSetImpl.
 */
package com.soldanor.session.transport;

public interface FlagSet {

    boolean isSecure();

    boolean isCompressed();

    boolean isBinary();

    static FlagSet of(FlagSet flags) {
        return new FlagSetImpl(flags);
    }

    default FlagSet snapshot() {
        return of(this);
    }
}
