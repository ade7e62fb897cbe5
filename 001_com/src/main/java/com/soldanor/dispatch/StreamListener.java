package com.soldanor.dispatch;

/**
 * Told of the changes of every {@link StreamBuffer}.
 */
public interface StreamListener {

    void notifyChange();

    void notifyPublish(int index, int limit, int status);

    void notifyIndex(int index);

    void notifyLimit(int index, int limit);
}
