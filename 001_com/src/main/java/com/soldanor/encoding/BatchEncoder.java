package com.soldanor.encoding;

import com.soldanor.runtime.LongMath;
import com.soldanor.runtime.bytes.ByteBuilder;
import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.codec.bytes.ByteString;
import com.soldanor.codec.bytes.CharCode;
import com.soldanor.engine.Message;
import com.soldanor.engine.MessageEncoder;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.subscription.SubscriptionSlot;

import java.util.ArrayList;

/**
 * Encodes subscription events into a batch buffer. Each event is first written to a scratch buffer, whose content
 * is then appended to the batch when committed.
 */
public class BatchEncoder extends MessageEncoder
{

    /**
     * Character that precedes the count of a run of unchanged values.
     */
    public static final char ESCAPE_CHAR = '^';

    /**
     * Separator written between the values of an update.
     */
    public static final char FIELD_SEPARATOR;

    private ByteBuilder mainBuffer;
    private int messageCount;
    private ByteBuilder scratchBuffer;
    private int scratchCount;

    public BatchEncoder(long maxBytesInBatch, long maxBytesInScratch)
    {
        super(maxBytesInBatch);
        mainBuffer = new ByteBuilder(LongMath.toIntCount(maxBytesInScratch) + 10, true);
        messageCount = 0;
        scratchBuffer = new ByteBuilder(LongMath.toIntCount(maxBytesInScratch), true);
        scratchCount = 0;
    }

    @Override
    public void setLimits(long maxBytesInBatch, long maxBytesInTemp)
    {
        super.setLimits(maxBytesInBatch, maxBytesInTemp);
        if (scratchBuffer == null)
        {
            scratchBuffer = new ByteBuilder(LongMath.toIntCount(maxBytesInTemp), true);
            scratchCount = 0;
        }
    }

    @Override
    public void releaseScratch()
    {
        scratchBuffer.release();
        scratchBuffer = null;
    }

    @Override
    public void reset()
    {
        super.reset();
        mainBuffer.clear();
        messageCount = 0;
        if (scratchBuffer != null)
        {
            scratchBuffer.clear();
            scratchCount = 0;
        }
    }

    @Override
    public void release()
    {
        mainBuffer.release();
        if (scratchBuffer != null)
            scratchBuffer.release();
    }

    @Override
    protected void encodeUpdate(SubscriptionSlot subscriptionSlot, ArrayList<ByteSequence> values, boolean mustChange,
                      int countDiff)
    {
        assert !subscriptionSlot.hasMode(Mode.RAW);
        scratchBuffer.clear();
        scratchCount = 0;
        if (countDiff > 0)
        {
            writeCount(subscriptionSlot, countDiff, scratchBuffer);
            scratchCount++;
        }
        writeFields(subscriptionSlot, values, scratchBuffer);
        scratchCount++;
    }

    @Override
    protected void encodeSnapshot(SubscriptionSlot subscriptionSlot)
    {
        scratchBuffer.clear();
        scratchCount = 0;
        writeSnapshot(subscriptionSlot, scratchBuffer);
        scratchCount++;
    }

    @Override
    protected void encodeActive(SubscriptionSlot subscriptionSlot)
    {
        scratchBuffer.clear();
        scratchCount = 0;
        writeActive(subscriptionSlot, scratchBuffer);
        scratchCount++;
    }

    private static final void writeFields(SubscriptionSlot s, ArrayList<ByteSequence> values, ByteBuilder buffer)
    {
        assert s.getFieldSchema() == null;
        buffer.append(Fields);
        buffer.append(COMMA_TOKEN);
        buffer.append(s.getKeySchema());
        buffer.append(COMMA_TOKEN);
        buffer.append(s.getSchema());
        writeValues(values, buffer);
        buffer.append(Tokens.MESSAGE_END);
    }

    // Runs of unchanged values are written as empty fields, or as a count when four or more.
    private static final void writeValues(ArrayList<ByteSequence> values, ByteBuilder buffer)
    {
        String marker[] = RuntimeState.current();
        int numberOfValues = values.size();
        if (numberOfValues == 0)
            return;
        boolean isFirst = true;
        ByteSequence value = values.get(0);
        int i = 1;
        while (value != null)
        {
            if (!value.isUnchanged())
            {
                if (isFirst)
                {
                    isFirst = false;
                    buffer.append(COMMA_TOKEN);
                    if (marker != null)
                        buffer.append(SEPARATOR_TOKEN);
                } else
                {
                    buffer.append(SEPARATOR_TOKEN);
                }
                buffer.appendValue(value);
                if (i == numberOfValues)
                {
                    value = null;
                    continue;
                }
                value = values.get(i++);
                assert value != null;
                continue;
            }
            int unchangedCount = 0;
            do
            {
                if (value == null || !value.isUnchanged())
                    break;
                unchangedCount++;
                if (i == numberOfValues)
                {
                    value = null;
                    continue;
                }
                value = values.get(i++);
                assert value != null;
            } while (true);
            if (unchangedCount < 4)
            {
                int k = 0;
                do
                {
                    if (k >= unchangedCount)
                        break;
                    if (isFirst)
                    {
                        isFirst = false;
                        buffer.append(COMMA_TOKEN);
                        if (marker != null)
                            buffer.append(SEPARATOR_TOKEN);
                    } else
                    {
                        buffer.append(SEPARATOR_TOKEN);
                    }
                    k++;
                } while (marker == null);
                if (marker == null)
                    continue;
            }
            if (isFirst)
            {
                isFirst = false;
                buffer.append(COMMA_TOKEN);
                if (marker != null)
                    buffer.append(SEPARATOR_TOKEN);
            } else
            {
                buffer.append(SEPARATOR_TOKEN);
            }
            buffer.append(ESCAPE_TOKEN);
            buffer.append(new ByteString(unchangedCount));
            if (marker != null)
                break;
        }
    }

    private static final void writeCount(SubscriptionSlot s, int countDiff, ByteBuilder buffer)
    {
        assert s.getFieldSchema() == null;
        buffer.append(Count);
        buffer.append(COMMA_TOKEN);
        buffer.append(s.getKeySchema());
        buffer.append(COMMA_TOKEN);
        buffer.append(s.getSchema());
        buffer.append(COMMA_TOKEN);
        buffer.append(new ByteString(countDiff));
        buffer.append(Tokens.MESSAGE_END);
    }

    private static final void writeSnapshot(SubscriptionSlot s, ByteBuilder buffer)
    {
        assert s.getFieldSchema() == null;
        buffer.append(Snapshot);
        buffer.append(COMMA_TOKEN);
        buffer.append(s.getKeySchema());
        buffer.append(COMMA_TOKEN);
        buffer.append(s.getSchema());
        buffer.append(Tokens.MESSAGE_END);
    }

    private static final void writeActive(SubscriptionSlot s, ByteBuilder buffer)
    {
        assert s.getFieldSchema() == null;
        buffer.append(Active);
        buffer.append(COMMA_TOKEN);
        buffer.append(s.getKeySchema());
        buffer.append(COMMA_TOKEN);
        buffer.append(s.getSchema());
        buffer.append(Tokens.MESSAGE_END);
    }

    @Override
    protected boolean hasRoom()
    {
        return mainBuffer.length() + scratchBuffer.length() < LongMath.toIntCount(getMaxBytes());
    }

    @Override
    protected int commitScratch()
    {
        mainBuffer.append(scratchBuffer);
        messageCount += scratchCount;
        return scratchBuffer.length();
    }

    @Override
    protected void appendMessage(Message message)
    {
        mainBuffer.append(message.getPayload());
        mainBuffer.append(Tokens.MESSAGE_END);
        if (message.isCounted())
            messageCount++;
    }

    @Override
    protected void appendCommitted(ByteBuilder commit, int commitedCount)
    {
        mainBuffer.append(commit);
        messageCount += commitedCount;
    }

    @Override
    public ByteBuilder getBuffer()
    {
        return mainBuffer;
    }

    @Override
    public int getMessageCount()
    {
        return messageCount;
    }

    @Override
    public long getByteCount()
    {
        return LongMath.toCount(mainBuffer.length());
    }

    @Override
    public boolean isEmpty()
    {
        return mainBuffer.length() == 0;
    }

    private static final CharCode COMMA_TOKEN;
    private static final CharCode SEPARATOR_TOKEN;
    private static final CharCode ESCAPE_TOKEN;
    private static final ByteString Snapshot;
    private static final ByteString Active;
    private static final ByteString Count;
    private static final ByteString Fields;

    static
    {
        String[] decoded = {"", "", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        decode: while (true)
        {
            offset++;
            char[] chunk = (encoded.isEmpty() ? "" : encoded.substring(offset, offset + chunkLength)).toCharArray();
            int chunkSize = chunk.length;
            int pos = 0;
            int limit = chunkSize;
            int key = 55;
            int state;
            if (chunkSize == 1)
            {
                state = 0;
            } else
            {
                state = 1;
            }
            while (true)
            {
                if (state == 0)
                {
                    int currentKey = key;
                    int index = pos;
                    while (true)
                    {
                        char original = chunk[index];
                        int salt;
                        switch (pos % 7)
                        {
                        case 0:
                            salt = 109;
                            break;

                        case 1:
                            salt = 13;
                            break;

                        case 2:
                            salt = 93;
                            break;

                        case 3:
                            salt = 117;
                            break;

                        case 4:
                            salt = 96;
                            break;

                        case 5:
                            salt = 39;
                            break;

                        default:
                            salt = 122;
                            break;
                        }
                        chunk[index] = (char) (original ^ (currentKey ^ salt));
                        pos++;
                        if (key != 0)
                            break;
                        currentKey = key;
                        index = key;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos)
                {
                    String value = new String(chunk).intern();
                    decoded[count++] = value;
                    if ((offset += chunkLength) < encodedLength)
                    {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    FIELD_SEPARATOR = com.soldanor.message.format.FieldFormat.RESERVED_CHAR;
                    COMMA_TOKEN = new CharCode(',');
                    SEPARATOR_TOKEN = new CharCode(BatchEncoder.FIELD_SEPARATOR);
                    ESCAPE_TOKEN = new CharCode(ESCAPE_CHAR);
                    Snapshot = new ByteString(decoded[0]);
                    Active = new ByteString(decoded[1]);
                    Count = new ByteString(decoded[2]);
                    Fields = new ByteString("");
                    break decode;
                }
                state = 0;
            }
        }
    }
}
