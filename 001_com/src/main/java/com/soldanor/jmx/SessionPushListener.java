/*
 * Routes push range and count reports to the Session's updates tracker. For each single count it
 * adds one message and adds the size to the session's message size total.
 */
package com.soldanor.jmx;

import com.soldanor.j.cache.RangeListener;

class SessionPushListener
implements RangeListener
{
    final Session session;
    SessionPushListener(Session session)
    {
        this.session = session;
    }

    @Override
    public void onRange(long largePush, long missedPush)
    {
        Session.updatesOf(session).onPush(largePush, missedPush);
    }
    
    @Override
    public void onCounts(int queuedPush, int largePush, int missedPush)
    {
        Session.updatesOf(session).onUpdatesSent(queuedPush, largePush, missedPush);
    }
    
    @Override
    public void onCount(int size)
    {
        Session.messageCounterOf(session).increment();
        // Sizes are summed, so for example messages of 100 and 300 add 400.
        Session.messageSizeOf(session).add(size);
    }    
}
