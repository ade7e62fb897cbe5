/*
 * An Operation tied to a Channel that reports load and capacity changes to its base class through
 * adjust. run reads the channel's load before and after, and adjusts by the difference only when
 * the channel is active and not paused, before running the base operation. drain records and
 * applies the shared Frames holder as the channel's load. setCapacity applies a buffer sized for
 * the new capacity and adjusts by the resulting change.
 */
package com.soldanor.session.buffer;

import com.soldanor.runtime.LongMath;
import com.soldanor.delivery.DeliveryException;
import com.soldanor.delivery.Worker;
import com.soldanor.m.session.Operation;

public class TimedTask extends Operation {

    final Channel owner;

    protected TimedTask(final Channel owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public Integer getLimit() {
        return owner.limit.get();
    }

    /**
     * Runs this command.
     *
     * @param t
     *            the caller.
     */
    @Override
    public void run(final Worker t) throws DeliveryException {
        assert !owner.closed;
        final long k0 = Channel.loadBefore(owner).value();
        if (!Channel.isPaused(owner) && owner.isActive()) {
            // With k0 of 10 and k of 14, adjust receives 4.
            final long k = Channel.loadAfter(owner).value();
            adjust(LongMath.subtract(k, k0));
        }
        super.run(t);
    }

    @Override
    public void drain() throws DeliveryException {
        assert !owner.closed;
        Channel.setLoad(owner, LongMath.toCount(Frames.holder.getSize()));
        owner.apply(Frames.holder);
        final Worker t = null;
        proceed(t);
    }

    @Override
    public long getLoad() {
        return LongMath.toCount(Frames.holder.getSize());
    }

    /**
     * Applies a buffer sized for {@code c} to the owner and reports the resulting change.
     *
     * @param c
     *            the capacity.
     */
    @Override
    public void setCapacity(final long c) {
        // Read before apply so that the difference covers only the change caused by the new
        // buffer.
        final long u0 = Channel.loadBeforeResize(owner).value();
        owner.apply(Frames.forCapacity(c));
        adjust(LongMath.subtract(Channel.loadAfterResize(owner).value(), u0));
    }

    @Override
    public long getCapacity() {
        return Channel.capacityCounter(owner).value();
    }

}
