package com.soldanor.core.cache;

/**
 * Where the ends of all sessions' pages are told.
 */
public final class PageEvents {

    /**
     * Told of each page that ends.
     */
    public interface Listener {

        void onClosed(Page page, CloseCause cause);
    }

    private static volatile Listener listener;

    private PageEvents() {
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    static void closed(Page page, CloseCause cause) {
        Listener l = listener;
        if (l != null) {
            l.onClosed(page, cause);
        }
    }
}
