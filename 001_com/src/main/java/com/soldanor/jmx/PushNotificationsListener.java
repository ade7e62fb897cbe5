/*
 * Builds push totals for a PushNotifications object from cache visitor callbacks. Range reports
 * add the sent count, and count reports add the queued and sent counts. Rate callbacks are
 * accepted and ignored.
 */
package com.soldanor.jmx;

import com.soldanor.runtime.LongMath;
import com.soldanor.j.cache.DoubleVisitor;

class PushNotificationsListener
implements DoubleVisitor
{
    final PushNotifications pushNotifications;
    PushNotificationsListener(PushNotifications pushNotifications)
    {
        this.pushNotifications = pushNotifications;
    }
    
    @Override
    public void onRateAdded(double rate)
    {
    }
    
    @Override
    public void onRateRemoved(double rate)
    {
    }
    
    @Override
    public void onRange(long sent, long missed)
    {
        // The long sent value passes through LongMath.toIntValue before it is added, and missed is
        // not used.
        PushNotifications.pushTotalOf(pushNotifications).add(LongMath.toIntValue(sent));
    }
    
    @Override
    public void onCounts(int queued, int sent, int missed)
    {
        PushNotifications.queuedTotalOf(pushNotifications).add(queued);
        // missed is expected to be zero or less. When assertions are off and it is positive, it is
        // folded into the sent total; for example, sent 5 and missed 2 add 7.
        assert missed <= 0;
        if (missed > 0)
            sent += missed;
        
        PushNotifications.sentTotalOf(pushNotifications).add(sent);
    }

    @Override
    public void onCount(int queued)
    {
        // Single-count reports are not expected on this listener.
        assert false;
    }
}
