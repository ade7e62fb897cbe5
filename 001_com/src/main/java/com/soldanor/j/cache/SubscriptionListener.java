package com.soldanor.j.cache;

public interface SubscriptionListener {

    void onStart();

    void onStop();

    void onEvent(SessionEvent event, boolean rate);

    void onReset();
}
