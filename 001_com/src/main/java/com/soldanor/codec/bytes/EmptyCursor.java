package com.soldanor.codec.bytes;

import com.soldanor.codec.CharCursor;

/**
 * Cursor over an empty {@link Rope}.
 */
final class EmptyCursor implements CharCursor {

    EmptyCursor(Rope rope) {
    }

    @Override
    public int next() {
        return -1;
    }
}
