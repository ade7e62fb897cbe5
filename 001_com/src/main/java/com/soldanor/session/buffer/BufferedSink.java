package com.soldanor.session.buffer;

import com.soldanor.runtime.LongMath;
import com.soldanor.codec.bytes.BufferChain;
import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.delivery.OutboundMessage;
import com.soldanor.delivery.Sink;
import com.soldanor.subscription.SubscriptionSlot;

import java.util.ArrayList;

public class BufferedSink extends Sink {

    // committed buffers and the number of updates they hold
    private BufferChain buffer0;

    private int updates;

    // staged buffers, moved into buffer0 by commitStaged()
    private BufferChain buffer1;

    private int projected;

    public BufferedSink(final long length, final long depth) {
        super(length);
        this.buffer0 = new BufferChain(LongMath.toIntCount(depth) + 10, true);
        this.updates = 0;
        this.buffer1 = new BufferChain(LongMath.toIntCount(depth), true);
        this.projected = 0;
    }

    @Override
    public void reconfigure(final long length, final long depth) {
        super.reconfigure(length, depth);
        if (buffer1 == null) {
            buffer1 = new BufferChain(LongMath.toIntCount(depth), true);
            projected = 0;
        }
    }

    @Override
    public void trim() {
        buffer1.release();
        this.buffer1 = null;
    }

    @Override
    public void reset() {
        super.reset();
        buffer0.clear();
        updates = 0;
        if (buffer1 != null) {
            buffer1.clear();
            projected = 0;
        }
    }

    @Override
    public void release() {
        buffer0.release();
        if (buffer1 != null) {
            buffer1.release();
        }
    }

    /**
     * Replaces the staged buffers with the given updates, preceded by an overflow notice when
     * {@code overflow} is positive.
     */
    @Override
    protected void stageUpdates(final SubscriptionSlot slot, final ArrayList<ByteSequence> updates,
            final boolean immutable, final int overflow) {
        buffer1.clear();
        this.projected = 0;
        if (overflow > 0) {
            Frames.writeOverflow(buffer1, slot.getKeySchema(), slot.getSchema(), slot.getFieldSchema(), overflow);
            ++this.projected;
        }
        Frames.writeUpdates(buffer1, slot.getKeySchema(), slot.getSchema(), slot.getFieldSchema(), updates,
                immutable);
        ++this.projected;
    }

    @Override
    protected void stageMarker(final SubscriptionSlot slot) {
        buffer1.clear();
        this.projected = 0;
        Frames.writeMarker(buffer1, slot.getKeySchema(), slot.getSchema(), slot.getFieldSchema());
        ++this.projected;
    }

    @Override
    protected void stageClearMarker(final SubscriptionSlot slot) {
        buffer1.clear();
        this.projected = 0;
        Frames.writeClearMarker(buffer1, slot.getKeySchema(), slot.getSchema(), slot.getFieldSchema());
        ++this.projected;
    }

    /**
     * @return true if the committed and staged buffers together stay below the limit.
     */
    @Override
    protected boolean hasRoom() {
        return (buffer0.size() + buffer1.size() < LongMath.toIntCount(getLimit()));
    }

    /**
     * Appends the staged buffers to the committed ones.
     *
     * @return the number of staged buffers.
     */
    @Override
    protected int commitStaged() {
        buffer0.append(buffer1);
        this.updates += projected;
        return buffer1.size();
    }

    @Override
    protected void append(final OutboundMessage update) {
        buffer0.append(update.getBuffers());
        if (update.isUpdate()) {
            ++this.updates;
        }
    }

    /**
     * @param buffer
     *            the buffer to be appended.
     * @param updates
     *            the number of updates contained in {@code buffer}.
     */
    @Override
    protected void append(final BufferChain buffer, final int updates) {
        buffer0.append(buffer);
        this.updates += updates;
    }

    @Override
    public BufferChain getBuffers() {
        return buffer0;
    }

    @Override
    public int getUpdateCount() {
        return this.updates;
    }

    @Override
    public long getSize() {
        return LongMath.toCount(buffer0.size());
    }

    @Override
    public boolean isEmpty() {
        return (buffer0.size() == 0);
    }

}
