package com.soldanor.requests;

/**
 * Told the outcome of the requests it follows.
 */
public interface RequestListener {

    void onResponse(Request request, Response response);

    void onException(Request request, RequestException error);

    void onSubscriptionError(Request request, SubscriptionError error);

    void onCheckError(Request request, CheckError error);

    void onMessage(Request request, String text);

    void onFailure(Request request, Throwable error);

    void onComplete(Request request);
}
