package com.soldanor.subscription3;

import com.soldanor.dispatch.ItemList;
import com.soldanor.subscription3.output.BufferedSink;

/**
 * Flushes the items of a request into the sink that keeps its answers. What it writes can't be
 * read from its one caller: nothing here.
 */
final class Flusher {

    private Flusher() {
    }

    static void flush(ItemList items, BufferedSink sink) {
    }
}
