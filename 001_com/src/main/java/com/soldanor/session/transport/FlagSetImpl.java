/*
 * Fixed copy of another FlagSet's three flags, read once in the constructor, so later changes to
 * the source don't show here.
 */
package com.soldanor.session.transport;

class FlagSetImpl implements FlagSet {

    private final boolean secure;
    private final boolean compressed;
    private final boolean binary;

    public boolean isSecure() {
        return secure;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isBinary() {
        return binary;
    }

    public FlagSetImpl(FlagSet flags) {
        this.secure = flags.isSecure();
        this.compressed = flags.isCompressed();
        this.binary = flags.isBinary();
    }
}
