package com.soldanor.buffer;

import com.soldanor.codec.bytes.Rope;
import java.nio.charset.CharacterCodingException;

/**
 * List of byte chunks.
 * This class has two ways of writing into it:
 *<ul>
 * <li><code>append</code></li>
 * <li><code>transferFrom</code></li>
 *</ul>
 * and these ways of reading from it:
 *<ul>
 *<li><code>sliceRead</code></li>
 *<li><code>skip</code></li>
 *<li><code>advance</code></li>
 *<li><code>copyTo</code></li>
 *<li><code>peekAll</code></li>
 *<li><code>takeAll</code></li>
 *<li><code>decodeInto</code></li>
 *</ul>
 */
public final class ChunkedByteBuffer implements SliceView {
    
    /**
     * Initial size of a chunk.
     */
    private static final int DEFAULT_CHUNK_SIZE = 50;
    /**
     * Number of chunks to trigger the growth of the chunk size.
     */
    private static final int GROW_THRESHOLD = 10;
    private static final int MAX_SIZE = 1000;
    
    private static ThreadLocal<AppendBuffer> chunkPool;

    private static final String[] encodedStrings;
    
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0003';
        int pos = -1;
        // Unpack the strings: every part after the first is preceded by its length.
        if (!packed.isEmpty())
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 64;
                        break;
                    case 2:
                        key = 89;
                        break;
                    case 3:
                        key = 24;
                        break;
                    case 4:
                        key = 81;
                        break;
                    case 5:
                        key = 90;
                        break;
                    default:
                        key = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (85 ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        encodedStrings = strings;
        decodedStrings = new String[2];
        chunkPool = new ThreadLocalBuffers();
    }
    
    /**
     * Decode and cache one of the packed strings.
     */
    private static String decodeString(int id, int key) {
        int index = (id ^ 0xffffa5cd) & 0xffff;
        if (encodedStrings[index] == null) return "";
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0: seed = 28; break;
                case 1: seed = 184; break;
                case 2: seed = 116; break;
                case 3: seed = 86; break;
                case 4: seed = 49; break;
                case 5: seed = 185; break;
                case 6: seed = 63; break;
                case 7: seed = 79; break;
                case 8: seed = 239; break;
                case 9: seed = 200; break;
                case 10: seed = 94; break;
                case 11: seed = 240; break;
                case 12: seed = 106; break;
                case 13: seed = 196; break;
                case 14: seed = 48; break;
                case 15: seed = 154; break;
                case 16: seed = 219; break;
                case 17: seed = 121; break;
                case 18: seed = 6; break;
                case 19: seed = 170; break;
                case 20: seed = 58; break;
                case 21: seed = 176; break;
                case 22: seed = 197; break;
                case 23: seed = 4; break;
                case 24: seed = 101; break;
                case 25: seed = 96; break;
                case 26: seed = 153; break;
                case 27: seed = 195; break;
                case 28: seed = 251; break;
                case 29: seed = 14; break;
                case 30: seed = 252; break;
                case 31: seed = 64; break;
                case 32: seed = 65; break;
                case 33: seed = 91; break;
                case 34: seed = 142; break;
                case 35: seed = 13; break;
                case 36: seed = 249; break;
                case 37: seed = 140; break;
                case 38: seed = 218; break;
                case 39: seed = 89; break;
                case 40: seed = 41; break;
                case 41: seed = 69; break;
                case 42: seed = 231; break;
                case 43: seed = 50; break;
                case 44: seed = 54; break;
                case 45: seed = 206; break;
                case 46: seed = 210; break;
                case 47: seed = 108; break;
                case 48: seed = 167; break;
                case 49: seed = 182; break;
                case 50: seed = 145; break;
                case 51: seed = 2; break;
                case 52: seed = 99; break;
                case 53: seed = 38; break;
                case 54: seed = 255; break;
                case 55: seed = 180; break;
                case 56: seed = 130; break;
                case 57: seed = 151; break;
                case 58: seed = 123; break;
                case 59: seed = 169; break;
                case 60: seed = 148; break;
                case 61: seed = 10; break;
                case 62: seed = 53; break;
                case 63: seed = 56; break;
                case 64: seed = 226; break;
                case 65: seed = 81; break;
                case 66: seed = 178; break;
                case 67: seed = 103; break;
                case 68: seed = 139; break;
                case 69: seed = 119; break;
                case 70: seed = 205; break;
                case 71: seed = 25; break;
                case 72: seed = 150; break;
                case 73: seed = 73; break;
                case 74: seed = 80; break;
                case 75: seed = 186; break;
                case 76: seed = 57; break;
                case 77: seed = 32; break;
                case 78: seed = 8; break;
                case 79: seed = 161; break;
                case 80: seed = 247; break;
                case 81: seed = 76; break;
                case 82: seed = 246; break;
                case 83: seed = 60; break;
                case 84: seed = 43; break;
                case 85: seed = 192; break;
                case 86: seed = 177; break;
                case 87: seed = 160; break;
                case 88: seed = 243; break;
                case 89: seed = 33; break;
                case 90: seed = 157; break;
                case 91: seed = 225; break;
                case 92: seed = 98; break;
                case 93: seed = 5; break;
                case 94: seed = 62; break;
                case 95: seed = 183; break;
                case 96: seed = 203; break;
                case 97: seed = 51; break;
                case 98: seed = 127; break;
                case 99: seed = 39; break;
                case 100: seed = 232; break;
                case 101: seed = 11; break;
                case 102: seed = 104; break;
                case 103: seed = 83; break;
                case 104: seed = 213; break;
                case 105: seed = 46; break;
                case 106: seed = 0; break;
                case 107: seed = 138; break;
                case 108: seed = 97; break;
                case 109: seed = 110; break;
                case 110: seed = 19; break;
                case 111: seed = 20; break;
                case 112: seed = 137; break;
                case 113: seed = 222; break;
                case 114: seed = 122; break;
                case 115: seed = 216; break;
                case 116: seed = 149; break;
                case 117: seed = 90; break;
                case 118: seed = 212; break;
                case 119: seed = 125; break;
                case 120: seed = 3; break;
                case 121: seed = 34; break;
                case 122: seed = 102; break;
                case 123: seed = 132; break;
                case 124: seed = 230; break;
                case 125: seed = 248; break;
                case 126: seed = 61; break;
                case 127: seed = 16; break;
                case 128: seed = 75; break;
                case 129: seed = 47; break;
                case 130: seed = 172; break;
                case 131: seed = 42; break;
                case 132: seed = 214; break;
                case 133: seed = 114; break;
                case 134: seed = 202; break;
                case 135: seed = 111; break;
                case 136: seed = 84; break;
                case 137: seed = 55; break;
                case 138: seed = 228; break;
                case 139: seed = 152; break;
                case 140: seed = 242; break;
                case 141: seed = 27; break;
                case 142: seed = 190; break;
                case 143: seed = 244; break;
                case 144: seed = 78; break;
                case 145: seed = 22; break;
                case 146: seed = 164; break;
                case 147: seed = 109; break;
                case 148: seed = 126; break;
                case 149: seed = 40; break;
                case 150: seed = 168; break;
                case 151: seed = 85; break;
                case 152: seed = 175; break;
                case 153: seed = 12; break;
                case 154: seed = 124; break;
                case 155: seed = 141; break;
                case 156: seed = 159; break;
                case 157: seed = 15; break;
                case 158: seed = 144; break;
                case 159: seed = 135; break;
                case 160: seed = 163; break;
                case 161: seed = 118; break;
                case 162: seed = 224; break;
                case 163: seed = 220; break;
                case 164: seed = 143; break;
                case 165: seed = 162; break;
                case 166: seed = 17; break;
                case 167: seed = 215; break;
                case 168: seed = 100; break;
                case 169: seed = 245; break;
                case 170: seed = 204; break;
                case 171: seed = 66; break;
                case 172: seed = 155; break;
                case 173: seed = 194; break;
                case 174: seed = 107; break;
                case 175: seed = 131; break;
                case 176: seed = 29; break;
                case 177: seed = 70; break;
                case 178: seed = 238; break;
                case 179: seed = 234; break;
                case 180: seed = 235; break;
                case 181: seed = 156; break;
                case 182: seed = 181; break;
                case 183: seed = 9; break;
                case 184: seed = 193; break;
                case 185: seed = 21; break;
                case 186: seed = 1; break;
                case 187: seed = 188; break;
                case 188: seed = 209; break;
                case 189: seed = 227; break;
                case 190: seed = 68; break;
                case 191: seed = 146; break;
                case 192: seed = 221; break;
                case 193: seed = 36; break;
                case 194: seed = 74; break;
                case 195: seed = 88; break;
                case 196: seed = 207; break;
                case 197: seed = 87; break;
                case 198: seed = 208; break;
                case 199: seed = 82; break;
                case 200: seed = 165; break;
                case 201: seed = 229; break;
                case 202: seed = 52; break;
                case 203: seed = 241; break;
                case 204: seed = 171; break;
                case 205: seed = 166; break;
                case 206: seed = 254; break;
                case 207: seed = 44; break;
                case 208: seed = 45; break;
                case 209: seed = 95; break;
                case 210: seed = 136; break;
                case 211: seed = 31; break;
                case 212: seed = 237; break;
                case 213: seed = 113; break;
                case 214: seed = 147; break;
                case 215: seed = 198; break;
                case 216: seed = 187; break;
                case 217: seed = 115; break;
                case 218: seed = 71; break;
                case 219: seed = 134; break;
                case 220: seed = 133; break;
                case 221: seed = 129; break;
                case 222: seed = 233; break;
                case 223: seed = 24; break;
                case 224: seed = 77; break;
                case 225: seed = 67; break;
                case 226: seed = 72; break;
                case 227: seed = 59; break;
                case 228: seed = 158; break;
                case 229: seed = 7; break;
                case 230: seed = 128; break;
                case 231: seed = 93; break;
                case 232: seed = 199; break;
                case 233: seed = 105; break;
                case 234: seed = 117; break;
                case 235: seed = 26; break;
                case 236: seed = 236; break;
                case 237: seed = 37; break;
                case 238: seed = 217; break;
                case 239: seed = 120; break;
                case 240: seed = 189; break;
                case 241: seed = 211; break;
                case 242: seed = 174; break;
                case 243: seed = 18; break;
                case 244: seed = 112; break;
                case 245: seed = 23; break;
                case 246: seed = 30; break;
                case 247: seed = 35; break;
                case 248: seed = 191; break;
                case 249: seed = 223; break;
                case 250: seed = 253; break;
                case 251: seed = 250; break;
                case 252: seed = 92; break;
                case 253: seed = 201; break;
                case 254: seed = 173; break;
                default: seed = 179; break;
            }
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int pos = 0; pos < chars.length; pos++) {
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
    /**
     * Most recent buffer.
     * Buffers are linked in a circular list and head is not distinguished,
     * the previous node to 'tail' has the oldest data of the list.
     * If the list is empty, this pointer is null.
     */
    private BufferNode tail = null;
    /**
     * Number of bytes in all chunks.
     */
    private int byteCount = 0;
    /**
     * Number of chunks.
     */
    private int chunkCount = 0;
    /**
     * Capacity of new appendable chunks, grown each time the chunks are merged.
     */
    private int nextChunkSize = DEFAULT_CHUNK_SIZE;
    
    /**
     * Add a new chunk to the list and update invariants.
     */
    private void appendChunk(ByteSlice chunk) {
        assert checkInvariants();
        final BufferNode n = new BufferNode(chunk, null);
        if (tail == null) {
            // First chunk added.
            n.setNext(n);
            n.setPrevious(n);
        } else {
            // Attach after tail.
            n.setNext(tail);
            n.setPrevious(tail.getPrevious());
            n.getPrevious().setNext(n);
            tail.setPrevious(n);
        }
        tail = n;
        byteCount += chunk.remaining();
        chunkCount += 1;
        assert checkInvariants();
    }
    
    /**
     * Remove the chunk from the list and update invariants.
     * The chunk must not be empty as a chunk always contains data.
     */
    private void unlinkChunk(BufferNode chunk) {
        assert checkInvariants();
        assert containsNode(chunk);
        byteCount -= chunk.getBuffer().remaining();
        chunkCount -= 1;
        if (tail == chunk) {
            // Set a new tail.
            if (chunk.getNext() == chunk) {
                // Removed the last node.
                assert byteCount == 0;
                assert chunkCount == 0;
                tail = null;
            } else {
                tail = chunk.getNext();
            }
        } else {
            assert tail != null;
        }
        chunk.getNext().setPrevious(chunk.getPrevious());
        chunk.getPrevious().setNext(chunk.getNext());
        assert checkInvariants();
    }
    
    /**
     * Link a new chunk when the list is empty.
     */
    private void linkFirst(BufferNode chunk) {
        assert checkInvariants();
        assert tail == null;
        assert chunk.getNext() == chunk && chunk.getPrevious() == chunk;
        tail = chunk;
        byteCount += chunk.getBuffer().remaining();
        chunkCount += 1;
        assert checkInvariants();
    }
    
    /**
     * Check whether the node is in the list.
     */
    private boolean containsNode(BufferNode n) {
        if (tail == null) return false;
        if (tail == n) return true;
        for (BufferNode cur = tail.getNext(); cur != tail; cur = cur.getNext()) {
            if (cur == n) return true;
        }
        return false;
    }
    
    /**
     * Check internal consistency of the list.
     */
    private boolean checkInvariants() {
        if (tail != null) {
            assert byteCount > 0 && chunkCount > 0;
            int bytes = 0;
            BufferNode n = tail;
            for (int index = 0; index < chunkCount; index++) {
                assert n != null;
                assert index == 0 || n != tail;
                assert n.getPrevious().getNext() == n && n.getNext().getPrevious() == n;
                assert !n.getBuffer().isEmpty();
                bytes += n.getBuffer().remaining();
                n = n.getNext();
            }
            assert n == tail;
            assert bytes == byteCount;
            return true;
        } else {
            assert byteCount == 0 && chunkCount == 0;
            return true;
        }
    }
    
    /**
     * Reset every chunk.
     */
    @Override
    public void reset() {
        checkInvariants();
        if (tail != null) {
            BufferNode n = tail;
            do {
                n.getBuffer().reset();
                n = n.getNext();
            } while (n != tail);
        }
    }
    
    /**
     * Create an empty list.
     */
    public ChunkedByteBuffer() {
        assert checkInvariants();
    }

    /**
     * Return the first (oldest) node in the buffer if any.
     */
    private BufferNode firstNode() {
        return tail == null ? null : tail.getPrevious();
    }
    
    /**
     * Add the buffer at the end of this one.
     * Small buffers are copied, larger ones are referenced.
     */
    public void append(ImmutableBuffer buffer) {
        boolean ok = addChunk(buffer, true);
        assert ok || buffer.isEmpty();
    }
    
    /**
     * Append a buffer, reusing it as a chunk when possible.
     * @return true if the buffer itself was linked as a chunk
     */
    private boolean addChunk(ByteSlice chunk, boolean reuseRequired) {
        assert checkInvariants();
        if (chunkCount >= GROW_THRESHOLD) {
            // Too many chunks: merge them all into a single one.
            final byte[] bytes = drainToBytes(decodeString(-23092, -1947));
            assert isEmpty();
            appendChunk(new ImmutableBuffer(bytes, null));
            // Grow the size of the next chunks.
            if (bytes.length > (nextChunkSize * 2)) {
                nextChunkSize = bytes.length;
            } else {
                nextChunkSize *= 2;
            }
        }
        if (chunk.isEmpty()) {
            // Nothing to add.
            assert checkInvariants();
            return false;
        }
        if ((tail != null) && (tail.getBuffer() instanceof AppendBuffer)) {
            // Can we pour this chunk in the last one?
            AppendBuffer appender = (AppendBuffer) tail.getBuffer();
            if (appender.remaining2() >= chunk.remaining()) {
                byteCount += chunk.remaining();
                appender.append(chunk);
                assert chunk.isEmpty();
                assert checkInvariants();
                return false;
            }
        }
        if (chunk.remaining() <= (nextChunkSize / 2)) {
            // Small chunk: copy it into a new appendable chunk.
            AppendBuffer appender = new AppendBuffer(nextChunkSize);
            appender.append(chunk);
            assert chunk.isEmpty();
            appendChunk(appender);
            assert checkInvariants();
            return false;
        }
        // Can we reuse the whole chunk as is?
        if ((chunk instanceof ImmutableBuffer) || (reuseRequired)) {
            appendChunk(chunk);
            assert checkInvariants();
            return true;
        }
        // The current buffer is not reusable, so copy it.
        byte[] bytes = chunk.takeAll();
        appendChunk(new ImmutableBuffer(bytes, null));
        assert chunk.isEmpty();
        assert checkInvariants();
        return false;
    }
    
    /**
     * Grab all buffers from other and append them to the current instance.
     */
    public void transferFrom(ChunkedByteBuffer other) {
        assert checkInvariants();
        assert other.checkInvariants();
        final int newBytes = remaining() + other.remaining();
        BufferNode otherNode = other.firstNode();
        while (!other.isEmpty()) {
            other.unlinkChunk(otherNode);
            addChunk(otherNode.getBuffer(), true);
            otherNode = otherNode.getPrevious();
        }
        assert byteCount == newBytes;
        assert other.isEmpty();
        assert checkInvariants();
        assert other.checkInvariants();
    }
    
    /**
     * Return the amount of bytes available.
     */
    @Override
    public int remaining() {
        return byteCount;
    }
    
    /**
     * Return if there are no bytes left.
     */
    @Override
    public boolean isEmpty() {
        return byteCount == 0;
    }
    
    /**
     * Return all bytes of this buffer in a single byte array and empty the buffer.
     */
    @Override
    public byte[] takeAll() {
        return drainToBytes(decodeString(-23091, 2890));
    }
    
    private byte[] drainToBytes(String createdAt) {
        assert checkInvariants();
        final byte[] bytes = new byte[byteCount];
        int npos = 0;
        int bytesLeft = byteCount;
        BufferNode chunk = firstNode();
        while (!isEmpty()) {
            System.arraycopy(chunk.getBuffer().getData(), chunk.getBuffer().getReadPos(), bytes, npos, chunk.getBuffer().remaining());
            npos += chunk.getBuffer().remaining();
            unlinkChunk(chunk);
            chunk = chunk.getPrevious();
        }
        assert npos == bytesLeft;
        assert checkInvariants();
        return bytes;
    }
    
    /**
     * Return all bytes of this buffer in a single byte array.
     */
    @Override
    public byte[] peekAll() {
        assert checkInvariants();
        final byte[] bytes = new byte[byteCount];
        int npos = 0;
        int bytesLeft = byteCount;
        BufferNode chunk = firstNode();
        if (chunk != null) {
            do {
                System.arraycopy(chunk.getBuffer().getData(), chunk.getBuffer().getReadPos(), bytes, npos, chunk.getBuffer().remaining());
                npos += chunk.getBuffer().remaining();
                chunk = chunk.getPrevious();
            } while (chunk != firstNode());
        }
        assert npos == bytesLeft;
        assert checkInvariants();
        return bytes;
    }
    

    /**
     * Return the first chunk, merging the following chunks into it
     * when it holds fewer than minSize bytes.
     * Returns ImmutableBuffer.EMPTY if there are no chunks.
     */
    @Override
    public ByteSlice sliceRead(int minSize) {
        assert checkInvariants();
        BufferNode chunk = firstNode();
        if (chunk == null) return ImmutableBuffer.EMPTY;
        if (chunk == tail) {
            // Single chunk: return it as is.
            return chunk.getBuffer();
        }
        if (chunk.getBuffer().remaining() >= minSize) {
            // The requested data is inside a single chunk.
            return chunk.getBuffer();
        }
        // The first chunk is too small: move its bytes into a new appender
        // and pour the following chunks into it while they fit.
        AppendBuffer appender = new AppendBuffer(minSize);
        appender.append(chunk.getBuffer());
        assert chunk.getBuffer().isEmpty();
        chunk.setBuffer(appender);
        BufferNode cur = chunk.getPrevious();
        // Scan the following chunks, oldest first.
        for (; cur != chunk; cur = cur.getPrevious()) {
            if (cur.getBuffer().remaining() <= appender.remaining2()) {
                // Element is guaranteed not to be last.
                unlinkChunk(cur);
                assert !isEmpty();
                byteCount += appender.append(cur.getBuffer());
                assert cur.getBuffer().isEmpty();
            } else {
                // Only part of this chunk fits.
                appender.append(cur.getBuffer());
                break;
            }
        }
        if (cur != chunk) {
            // Early exit from the loop.
            assert tail != null;
        } else {
            // Complete traversal of the loop.
            assert cur.getPrevious() == cur && cur.getNext() == cur;
            assert tail == cur;
        }
        assert checkInvariants();
        return appender;
    }

    /**
     * Remove the specified size from the front of this buffer returning all the skipped bytes.
     * The skipped chunks are reused where possible.
     */
    @Override
    public SliceView skip(int size) {
        assert checkInvariants();
        assert size <= byteCount;
        int bytesAfterSkip = byteCount - size;
        int origSize = size;
        BufferNode node = firstNode();
        SliceView result = null;
        if (node != null) {
            if (node.getBuffer().remaining() < size) {
                ChunkedByteBuffer chunk = new ChunkedByteBuffer();
                BufferNode n = node;
                while (!isEmpty()) {
                    if (n.getBuffer().remaining() <= size) {
                        int remaining = n.getBuffer().remaining();
                        unlinkChunk(n);
                        chunk.addChunk(n.getBuffer(), true);
                        size -= remaining;
                    } else {
                        ImmutableBuffer out = (ImmutableBuffer) n.getBuffer().skip(size);
                        // Update invariant, only the byteCount is changed here.
                        byteCount -= size;
                        chunk.append(out);
                        size = 0;
                        break;
                    }
                    n = n.getPrevious();
                }
                result = chunk;
            } else {
                if (node.getBuffer().remaining() == size) {
                    // Can recycle the whole chunk.
                    unlinkChunk(node);
                    result = node.getBuffer().skip(size);
                } else {
                    // Skip inside the first chunk.
                    result = node.getBuffer().skip(size);
                    byteCount -= size;
                }
                size = 0;
            }
            assert result.remaining() == origSize;
        }
        assert size == 0;
        assert byteCount == bytesAfterSkip;
        assert checkInvariants();
        return result;
    }

    /**
     * Remove a number of bytes from the front of the buffer.
     */
    @Override
    public void advance(int size) {
        assert checkInvariants();
        assert size <= byteCount;
        int bytesAfter = byteCount - size;
        BufferNode cur = firstNode();
        while (!isEmpty()) {
            if (cur.getBuffer().remaining() <= size) {
               unlinkChunk(cur);
               size -= cur.getBuffer().remaining();
            } else {
                // Advance inside this chunk.
                cur.getBuffer().advance(size);
                // Update invariants.
                byteCount -= size;
                size = 0;
                break;
            }
            cur = cur.getPrevious();
        }
        assert size == 0;
        assert byteCount == bytesAfter;
        assert checkInvariants();
    }

    /**
     * Copy all the bytes of the buffer into dest starting at index, without removing them.
     */
    @Override
    public void copyTo(byte[] dest, int index) {
        assert checkInvariants();
        BufferNode n = firstNode();
        if (n != null) {
            int pos = index;
            do {
                n.getBuffer().copyTo(dest, pos);
                pos += n.getBuffer().remaining();
                n = n.getPrevious();
            } while (n != firstNode());
        }
        assert checkInvariants();
    }

    /**
     * Decode the bytes of this buffer into a rope, grouping small chunks
     * through a per-thread AppendBuffer.
     * Bytes that cannot be decoded yet are kept in this buffer.
     */
    @Override
    public void decodeInto(Rope out, boolean lastOne) throws CharacterCodingException {
        assert checkInvariants();
        BufferNode node = firstNode();
        if (node != null) {
            AppendBuffer outBuff = chunkPool.get();
            assert outBuff.isEmpty();
            try {
                while (node != tail) {
                    unlinkChunk(node);
                    assert !isEmpty();
                    writeNode(node, out, outBuff, false);
                    // The node is always fully consumed.
                    assert node.getBuffer().isEmpty();
                    node = node.getPrevious();
                }
                assert node == tail;
                assert chunkCount == 1;
                int tailRemaining = node.getBuffer().remaining();
                unlinkChunk(node);
                writeNode(node, out, outBuff, lastOne);
                // The node is always fully consumed.
                assert node.getBuffer().isEmpty();
                // Write any grouped data
                if (!outBuff.isEmpty()) {
                    outBuff.decodeInto(out, lastOne);
                    if (!outBuff.isEmpty()) {
                        assert !lastOne;
                        // Reconnect the last chunk holding the bytes not decoded yet.
                        if (outBuff.remaining() <= tailRemaining) {
                            ByteSlice buff = node.getBuffer();
                            buff.setReadPos(buff.getReadPos() - outBuff.remaining());
                            outBuff.reset2();
                            linkFirst(node);
                        } else {
                            if (node.getBuffer() instanceof AppendBuffer) {
                                ((AppendBuffer) node.getBuffer()).append(outBuff);
                                linkFirst(node);
                            }
                        }
                    }
                }
                // Keep any bytes still left.
                if (!outBuff.isEmpty()) {
                    boolean canBeReused = addChunk(outBuff, false);
                    assert !canBeReused;
                }
                assert outBuff.isEmpty();
            } finally {
                outBuff.reset2();
            }
        }
        assert checkInvariants();
    }

    private void writeNode(BufferNode node, Rope out, AppendBuffer outBuff, boolean lastOne) throws CharacterCodingException {
        assert checkInvariants();
        final int SAFE_MARGIN = 20;
        // Guarantee we have space to write.
        assert outBuff.remaining2() >= SAFE_MARGIN;

        if (!outBuff.isEmpty()) {
            // Complete the grouped data with the head of this node.
            final int written = outBuff.append(node.getBuffer());
            assert node.getBuffer().isEmpty() || written >= SAFE_MARGIN;

            if (outBuff.remaining2() < SAFE_MARGIN) {
                outBuff.decodeInto(out, false);
                assert outBuff.remaining2() >= SAFE_MARGIN;
                if (!outBuff.isEmpty()) {
                    assert outBuff.remaining() <= SAFE_MARGIN;
                    if (!node.getBuffer().isEmpty()) {
                        assert written >= SAFE_MARGIN;
                        // Give the bytes not decoded yet back to the node.
                        ByteSlice buff = node.getBuffer();
                        buff.setReadPos(buff.getReadPos() - outBuff.remaining());
                        outBuff.reset2();
                    }
                }
            }
        }
        // Guarantee we have space to write.
        assert outBuff.remaining2() >= SAFE_MARGIN;
        
        if (!node.getBuffer().isEmpty()) {
            if (outBuff.isEmpty() && lastOne) {
                node.getBuffer().decodeInto(out, true);
                assert node.getBuffer().isEmpty();
            }
            // If the buffer fits in the appender leaving the margin just copy it.
            else if (node.getBuffer().remaining() < (outBuff.remaining2() - SAFE_MARGIN)) {
                outBuff.append(node.getBuffer());
                assert node.getBuffer().isEmpty();
                assert outBuff.remaining2() >= SAFE_MARGIN;
            } else {
                assert outBuff.isEmpty();
                node.getBuffer().decodeInto(out, false);
                // Keep the bytes not decoded yet.
                outBuff.append(node.getBuffer());
                assert node.getBuffer().isEmpty();
                assert outBuff.remaining2() >= SAFE_MARGIN;
            }
        }
        assert checkInvariants();
    }
}
