package com.soldanor.kernel.delivery;

import java.util.Collection;

/**
 * A session's end of shared item subscriptions: it joins the channel of each one it takes part in.
 */
public class UpdateSender {

    /**
     * Joins the senders of a subscription's channel.
     */
    public void attach(Collection<UpdateSender> channel) {
        channel.add(this);
    }
}
