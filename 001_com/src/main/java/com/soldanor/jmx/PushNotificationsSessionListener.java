/*
 * Tracks the number of open sessions for a PushNotifications object. Creation increments its
 * session counter and closing decrements it. Transport change, activity and reconnect callbacks
 * are accepted and ignored, so the counter reflects only the create and close pair. Each session
 * must report both events for the counter to return to its starting value.
 */
package com.soldanor.jmx;

import com.soldanor.j.cache.PageWindowHandle;
import com.soldanor.j.cache.StateVisitor;
import com.soldanor.session.transport.Endpoint;

class PushNotificationsSessionListener
implements StateVisitor
{
    final PushNotifications pushNotifications;
    PushNotificationsSessionListener(PushNotifications pushNotifications)
    {
        this.pushNotifications = pushNotifications;
    }
    
    @Override
    public void onCreated()
    {
        PushNotifications.sessionCounterOf(pushNotifications).increment();
    }
    
    @Override
    public void onTransportChanged(Endpoint activeEndpoint, Endpoint previousEndpoint, PageWindowHandle transitionToken, PageWindowHandle prevTransitionToken)
    {
    }
    
    @Override
    public void onActivity(boolean activeFlagged, boolean sentFlagged, boolean ackFlagged)
    {
    }
    
    @Override
    public void onClosed(Endpoint endpoint, PageWindowHandle transitionToken)
    {
        // Decrements whatever endpoint or token is passed in, including null ones.
        PushNotifications.sessionCounterOf(pushNotifications).decrement();
    }
    
    @Override
    public void onReconnect()
    {
    }
}
