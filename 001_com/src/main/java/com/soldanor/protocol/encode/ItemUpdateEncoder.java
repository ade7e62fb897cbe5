package com.soldanor.protocol.encode;

import com.soldanor.engine.Message;
import com.soldanor.engine.UpdateBatch;
import com.soldanor.engine.MessageEncoder;
import com.soldanor.subscription.SubscriptionSlot;
import com.soldanor.runtime.LongMath;
import com.soldanor.runtime.bytes.ByteBuilder;
import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.runtime.bytes.ByteText;
import com.soldanor.codec.bytes.CharCode;

import java.util.ArrayList;

public class ItemUpdateEncoder extends MessageEncoder {


    public ItemUpdateEncoder(long idleTime, long bufferSize)
    {
        super(idleTime);
        this.buffer = new ByteBuilder(LongMath.toIntCount(bufferSize) + 10, true);
        this.messageCount = 0;
        this.headerBuffer = null;
        this.bodyBuffer = new ByteBuilder(LongMath.toIntCount(bufferSize), true);
        this.pendingCount = 0;
    }

    @Override
    public void setLimits(long idleTime, long bufferSize)
    {
        super.setLimits(idleTime, bufferSize);
        if (bodyBuffer == null)
        {
            this.bodyBuffer = new ByteBuilder(LongMath.toIntCount(bufferSize), true);
            this.pendingCount = 0;
        }
    }

    @Override
    public void releaseScratch()
    {
        if (headerBuffer != null)
        {
            headerBuffer.release();
            headerBuffer = null;
        }
        bodyBuffer.release();
        bodyBuffer = null;
    }

    @Override
    public void reset()
    {
        super.reset();
        buffer.clear();
        messageCount = 0;
        if (headerBuffer != null)
            headerBuffer.clear();
        if (bodyBuffer != null)
        {
            bodyBuffer.clear();
            pendingCount = 0;
        }
    }

    @Override
    public void release()
    {
        buffer.release();
        if (headerBuffer != null)
            headerBuffer.release();
        if (bodyBuffer != null)
            bodyBuffer.release();
    }

    @Override
    protected void encodeUpdate(SubscriptionSlot metadata, ArrayList<ByteSequence> values, boolean filtered, int count)
    {
        bodyBuffer.clear();
        final boolean headerOnly = EncoderFlags.headerOnly();
        pendingCount = 0;
        if (metadata.getHolder().hasDiffFields())
        {
            if (headerBuffer == null)
            {
                headerBuffer = new ByteBuilder(50, true);
                if (!headerOnly)
                    headerBuffer.clear();
            }
            else
                headerBuffer.clear();
            if (count > 0)
            {
                writeSnapshotHeader(metadata, count, headerBuffer);
                ++pendingCount;
            }
            writeFullUpdate(metadata, values, true, headerBuffer, bodyBuffer);
            ++pendingCount;
            if (headerOnly)
                return;
        }
        if (count > 0)
        {
            writeSnapshotHeader(metadata, count, bodyBuffer);
            ++pendingCount;
        }
        writeFullUpdate(metadata, values, false, bodyBuffer, null);
        ++pendingCount;
    }

    @Override
    protected void encodeSnapshot(SubscriptionSlot metadata)
    {
        bodyBuffer.clear();
        pendingCount = 0;
        writeStatusHeader(metadata, bodyBuffer);
        ++pendingCount;
    }

    @Override
    protected void encodeActive(SubscriptionSlot metadata)
    {
        bodyBuffer.clear();
        pendingCount = 0;
        writeErrorHeader(metadata, bodyBuffer);
        ++pendingCount;
    }

    private static final void writeFullUpdate(SubscriptionSlot metadata, ArrayList<ByteSequence> values, boolean filtered, ByteBuilder to, ByteBuilder scratch)
    {
        {
            final boolean singlePass = EncoderFlags.singlePass();
            to.append(metadata.getKeySchema());
            final ByteText s = metadata.getFieldSchema();
            if (s != null)
            {
                to.append(ItemUpdateEncoder.FIELD_MARK);
                to.append(s);
            }
            to.append(ItemUpdateEncoder.FIELD_MARK);
            to.append(metadata.getSchema());
            if (filtered)
            {
                writeFieldValues(metadata, values, scratch);
                to.append(ItemUpdateEncoder.COLON_MARK);
                to.append(new ByteText(scratch.length()));
                scratch.append(ProtocolTokens.LINE_END);
                if (!singlePass)
                    return;
            }
            writeValues(metadata, values, to);
            to.append(ProtocolTokens.LINE_END);
        }
    }

    private static final void writeValues(SubscriptionSlot metadata, ArrayList<ByteSequence> values, ByteBuilder out)
    {
        int index = 0;
        {
            final boolean singlePass = EncoderFlags.singlePass();
            while (index < values.size())
            {
                out.append(ItemUpdateEncoder.ITEM_MARK);
                out.appendValue(values.get(index));
                ++index;
                if (singlePass)
                    break;
            }
        }
    }

    private static final void writeFieldValues(SubscriptionSlot metadata, ArrayList<ByteSequence> values, ByteBuilder out)
    {
        int index = 0;
        {
            final boolean singlePass = EncoderFlags.singlePass();
            while (index < values.size())
            {
                out.append(ItemUpdateEncoder.ITEM_MARK);
                {
                    final ByteSequence value = values.get(index);
                    valueBlock:
                    {
                        if (!metadata.getHolder().isDiffField(index))
                        {
                            out.append(ItemUpdateEncoder.END_MARK);
                            out.append(new ByteText(value.getValueLength()));
                            out.append(ItemUpdateEncoder.ITEM_MARK);
                            out.appendValue(value);
                            if (!singlePass)
                                break valueBlock;
                        }
                        if ((value != UpdateBatch.UNCHANGED))
                        {
                            if ((value == UpdateBatch.NULL_VALUE))
                            {
                                out.append(ItemUpdateEncoder.NULL_MARK);
                                if (!singlePass)
                                    break valueBlock;
                            }
                            if ((value == UpdateBatch.EMPTY_VALUE))
                            {
                                out.append(ItemUpdateEncoder.ZERO_MARK);
                                out.append(ItemUpdateEncoder.ITEM_MARK);
                                if (!singlePass)
                                    break valueBlock;
                            }
                            final byte[] valueBytes = value.getValue();
                            out.append(new ByteText(valueBytes.length));
                            out.append(ItemUpdateEncoder.ITEM_MARK);
                            out.append(valueBytes);
                        }
                    }
                }
                ++index;
                if (singlePass)
                    break;
            }
        }
    }

    private static final void writeSnapshotHeader(SubscriptionSlot metadata, int count, ByteBuilder out)
    {
        out.append(metadata.getKeySchema());
        final ByteText s = metadata.getFieldSchema();
        if (s != null)
        {
            out.append(ItemUpdateEncoder.FIELD_MARK);
            out.append(s);
        }
        out.append(ItemUpdateEncoder.FIELD_MARK);
        out.append(metadata.getSchema());
        out.append(ItemUpdateEncoder.FIELD_MARK);
        out.append(ItemUpdateEncoder.COUNT_TAG);
        out.append(new ByteText(count));
        out.append(ProtocolTokens.LINE_END);
    }

    private static final void writeStatusHeader(SubscriptionSlot metadata, ByteBuilder out)
    {
        out.append(metadata.getKeySchema());
        final ByteText s = metadata.getFieldSchema();
        if (s != null)
        {
            out.append(ItemUpdateEncoder.FIELD_MARK);
            out.append(s);
        }
        out.append(ItemUpdateEncoder.FIELD_MARK);
        out.append(metadata.getSchema());
        out.append(ItemUpdateEncoder.FIELD_MARK);
        out.append(ItemUpdateEncoder.START_TAG);
        out.append(ProtocolTokens.LINE_END);
    }

    private static final void writeErrorHeader(SubscriptionSlot metadata, ByteBuilder out)
    {
        out.append(metadata.getKeySchema());
        assert metadata.getFieldSchema() == null;
        out.append(ItemUpdateEncoder.FIELD_MARK);
        out.append(metadata.getSchema());
        out.append(ItemUpdateEncoder.FIELD_MARK);
        out.append(ItemUpdateEncoder.END_TAG);
        out.append(ProtocolTokens.LINE_END);
    }

    @Override
    protected boolean hasRoom()
    {
        int size = buffer.length() + bodyBuffer.length();
        if (headerBuffer != null)
            size += headerBuffer.length();
        return size < LongMath.toIntCount(getMaxBytes());
    }

    @Override
    protected int commitScratch()
    {
        int size = 0;
        if (headerBuffer != null && !headerBuffer.isEmpty())
        {
            buffer.append(headerBuffer);
            size += headerBuffer.length();
            headerBuffer.clear();
        }
        buffer.append(bodyBuffer);
        messageCount += pendingCount;
        size += bodyBuffer.length();
        return size;
    }

    @Override
    protected void appendMessage(Message message)
    {
        buffer.append(message.getPayload());
        buffer.append(ProtocolTokens.LINE_END);
        if (message.isCounted())
            ++messageCount;
    }

    @Override
    protected void appendCommitted(ByteBuilder group, int i)
    {
        buffer.append(group);
        messageCount += i;
    }

    @Override
    public long getByteCount()
    {
        return LongMath.toCount(buffer.length());
    }

    @Override
    public ByteBuilder getBuffer()
    {
        return buffer;
    }

    @Override
    public int getMessageCount()
    {
        return messageCount;
    }

    @Override
    public boolean isEmpty()
    {
        return buffer.length() == 0;
    }

    private ByteBuilder buffer;
    private int messageCount;
    private ByteBuilder headerBuffer;
    private ByteBuilder bodyBuffer;
    private int pendingCount;
    private static final CharCode FIELD_MARK = new CharCode(',');
    private static final CharCode ITEM_MARK = new CharCode('|');
    private static final CharCode COLON_MARK = new CharCode(':');
    private static final CharCode NULL_MARK = new CharCode('N');
    private static final CharCode ZERO_MARK = new CharCode('0');
    private static final CharCode END_MARK = new CharCode('S');
    private static final ByteText START_TAG;
    private static final ByteText END_TAG;
    private static final ByteText COUNT_TAG;

    static {
        // Decodes the packed string constants
        String[] decoded = {"", "", ""};
        int decodedCount = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        decode: while (true) {
            offset++;
            char[] chunk = (packed.isEmpty() ? "" : packed.substring(offset, offset + chunkLength)).toCharArray();
            int chunkSize = chunk.length;
            int position = 0;
            int limit = chunkSize;
            char[] chars = chunk;
            int seed = 122;
            int state;
            if (chunkSize == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int mask = seed;
                    char[] source = chars;
                    int sourceIndex = position;
                    while (true) {
                        char[] target = source;
                        int targetIndex = sourceIndex;
                        int currentMask = mask;
                        char original = source[sourceIndex];
                        int key;
                        switch (position % 7) {
                            case 0:
                                key = 60;
                                break;
                            case 1:
                                key = 27;
                                break;
                            case 2:
                                key = 94;
                                break;
                            case 3:
                                key = 25;
                                break;
                            case 4:
                                key = 62;
                                break;
                            case 5:
                                key = 58;
                                break;
                            default:
                                key = 90;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (currentMask ^ key));
                        position++;
                        if (seed != 0) {
                            break;
                        }
                        mask = seed;
                        source = chars;
                        sourceIndex = seed;
                    }
                    state = 1;
                    continue;
                }
                int currentLimit = limit;
                char[] currentChars = chars;
                int currentSeed = seed;
                limit = currentLimit;
                if (currentLimit <= position) {
                    String value = new String(chars).intern();
                    int lastLimit = limit;
                    decoded[decodedCount++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    break decode;
                }
                state = 0;
            }
        }
        String[] strings = decoded;
        START_TAG = new ByteText(strings[1]);
        END_TAG = new ByteText(strings[0]);
        COUNT_TAG = new ByteText(strings[2]);
    }
}
