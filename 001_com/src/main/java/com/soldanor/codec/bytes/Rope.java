/*
 * Rope keeps text as a linked list of char arrays, with an offset into the first array and a
 * running total length, so appends and prefix removal rarely copy characters. Appends add arrays,
 * and trimHead first compacts a lone head chunk so that only the head ever carries an offset.
 * Readers either get a Slice over the head when the requested range fits there, or go through
 * Splitter to walk across chunk boundaries. checkInvariants states the shared field rules and is
 * asserted before and after every mutation. A lazily decoded static string table supplies logger
 * names and log texts.
 */
package com.soldanor.codec.bytes;

import java.util.Iterator;
import java.util.LinkedList;

import com.soldanor.codec.CharCursor;
import com.soldanor.runtime.Response;
import com.soldanor.codec.TextSequence;
import com.soldanor.init.Notifier;

public final class Rope implements TextSequence {

    /**
     * Text in order; arrays added by append are stored by reference. Only the head may begin at an
     * offset, and every later chunk is used in full.
     */
    private LinkedList<char[]> chunks;
    /**
     * Index in the head array of the first character; reset to EMPTY_START whenever the head is
     * dropped or the list becomes empty.
     */
    private int start;

    /**
     * Total characters counted from start across all chunks. With one chunk the text is
     * head[start, start+length), which may end before the array does.
     */
    private int length;

    private static final int EMPTY_START = 0;

    /**
     * Filled once by the static block and indexed by the index that decode computes; a null slot
     * makes decode return an empty string.
     */
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings, so each entry is decoded at most once.
     */
    private static final String[] decodedStrings;

    /**
     * Used for debug output in indexOfFrom and for warnings in equals, toString and hashCode.
     */
    private static final Notifier log;

    // Decrypts the packed string table
    static {
        // The packed text is read as pieces, each preceded by one char that gives the next piece's
        // length; the first length is fixed, so pos starts at -1 and is advanced past each length
        // char at the top of the loop.
        String[] pieces = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char pieceLength = '\r';
        int pos = -1;
        int mask = 61;
        boolean lastBlock = false;
        if (!packed.isEmpty())
        while (true) {
            pos++;
            char[] data = packed.substring(pos, pos + pieceLength).toCharArray();
            int i = 0;
            do {
                int salt;
                switch (i % 7) {
                case 0: salt = 90; break;
                case 1: salt = 85; break;
                case 2: salt = 32; break;
                case 3: salt = 74; break;
                case 4: salt = 112; break;
                case 5: salt = 24; break;
                default: salt = 72; break;
                }
                // Each char is XORed with the block mask combined with a salt that repeats every 7
                // positions.
                data[i] = (char) (data[i] ^ (mask ^ salt));
                i++;
            } while (i < data.length);
            pieces[count++] = new String(data).intern();
            // Once the end of a block is reached, the second block is loaded and decoded the same
            // way, and lastBlock ends the loop after it.
            if ((pos += pieceLength) < packedLength) {
                pieceLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // the second packed block has its own piece length and mask
            packed = "";
            packedLength = ""
                    .length();
            pieceLength = '\u0016';
            pos = -1;
            mask = 121;
            lastBlock = true;
        }
        encodedStrings = pieces;
        decodedStrings = new String[12];
        // The logger is built from three decoded table entries.
        log = Notifier.getLogger(decode(-29774, -29887), decode(-29772, -12909), decode(-29775, 9030));
    }

    
    /**
     * Always returns true so it can sit inside assert; a broken rule surfaces as an AssertionError
     * only when assertions are enabled.
     */
    private boolean checkInvariants() {
        com.soldanor.init.Initializer[] initializerListeners;
		initializerListeners = ByteSequence.getInitializers();
		
		assert chunks != null;
        // An empty list must come with start at EMPTY_START and length 0.
        if (chunks.isEmpty()) {
            assert start == EMPTY_START;
            assert length == 0;
            return true;
        }
        if (chunks.size() == 1) {
            char[] head = chunks.getFirst();
            assert head != null && head.length != 0;
            // With one chunk the text must fit inside the array, though it may stop short of its
            // end.
            assert start + length <= head.length;
            // The rope may not begin with a low surrogate, so a prefix cut never splits a
            // surrogate pair at the head.
            assert isBoundary(head[this.start]);
            
            if (initializerListeners != null) {
				return true;
			}
        }

        // Multi-chunk case: the head gives head.length - start characters and the text must run
        // past it. Example: head of 10 with start 4, then chunks of 3 and 5, gives total 6 + 3 + 5
        // = 14, which must equal length.
        Iterator<char[]> it = chunks.iterator();
        char[] first = it.next();
        assert first != null && first.length != 0;
        assert this.start < first.length;
        assert this.start + length > first.length;
        assert isBoundary(first[this.start]);
        int total = first.length - this.start;
        while (it.hasNext()) {
            char[] chunk = it.next();
            assert chunk != null && chunk.length != 0;
            // Each later chunk must fit within what is still owed to length, so no chunk is used
            // only in part.
            assert chunk.length <= length - total;
            total += chunk.length;
            
            if (initializerListeners == null) {
				break;
			}
        }
        assert total == length;
        
        return true;
    }

    /**
     * A position holding a low surrogate is the second half of a pair, so no code point can start
     * there.
     */
    private static boolean isBoundary(char c) {
        return !Character.isLowSurrogate(c);
    }

    /**
     * Starts with an empty list, the only state in which start must be EMPTY_START and length 0.
     */
    public Rope() {
        chunks = new LinkedList<char[]>(); {
			start = 0;
			length = 0;
			assert checkInvariants();
		}
    }

    /**
     * Null or empty arrays are ignored. The array is kept by reference, so later writes to it by
     * the caller change the rope's text.
     */
    public void append(char[] data) {
        assert checkInvariants();
        if (data == null || data.length == 0) return;
        {
            // trimHead runs before the add because once a second chunk exists, the head must be
            // used to the end of its array.
            trimHead();
            chunks.add(data);
            length += data.length;
            assert checkInvariants();
        }
    }

    /**
     * A null array or a zero count does nothing; the bounds of off and count are checked only by
     * assertion.
     */
    public void appendRange(char[] data, int off, int count) {
        com.soldanor.init.Initializer[] initializerListeners;
		initializerListeners = ByteSequence.getInitializers();

		assert checkInvariants();
        if (data == null || count == 0) return;
        
        assert 0 <= off && off + count <= data.length;

        trimHead();
        // A range that covers the whole array is stored as it is.
        if (off > 0 || off + count < data.length) {
            if (chunks.isEmpty()) {
				// An empty rope can keep the array and point start at off, since a lone head chunk
				// may start late and end early.
				start = off;
				if (initializerListeners == null) {
					data = copyRange(data, off, count);
				}
			} else {
				// A non-empty rope copies the range, because chunks after the head must be used in
				// full.
				data = copyRange(data, off, count);
			}
        }
        chunks.add(data);
        length += count;
        assert checkInvariants();
    }

    /**
     * Moves every chunk of other onto the end of this rope without copying characters, then leaves
     * other empty.
     */
    public void appendRope(Rope other) {
        assert this.checkInvariants();
        assert other.checkInvariants();
        {
            this.trimHead();
            // other's head is compacted first so it starts at index 0, because it becomes a
            // non-head chunk here and those have no offset.
            if (!other.chunks.isEmpty()) other.mergeHead();
            this.chunks.addAll(other.chunks);
            this.length += other.length;
            other.chunks.clear();
            other.start = EMPTY_START;
            other.length = 0;
            assert other.checkInvariants();
            assert this.checkInvariants();
        }
    }

    @Override
    public int length() {
        return length;
    }

    public boolean isEmpty() {
        return length == 0;
    }

    /**
     * The new rope gets its own list but shares the same arrays. This works because this class
     * replaces head arrays with fresh copies instead of writing into them.
     */
    public Rope copy() {
        assert checkInvariants();
        Rope copy = new Rope();
        {
            copy.chunks.addAll(this.chunks);
            copy.start = this.start;
            copy.length = this.length;
            assert copy.checkInvariants();
        }
        return copy;
    }

    /**
     * Calls mergeHead first so every chunk, the head included, can be handed to the sink as a
     * whole array. The head may be copied as a result, but the text does not change.
     */
    public void writeTo(com.soldanor.codec.bytes.CharSink sink) {
        com.soldanor.init.Initializer[] initializerListeners;
		initializerListeners = ByteSequence.getInitializers();

		assert checkInvariants();
        if (!chunks.isEmpty()) {
            mergeHead();
            for (char[] chunk : chunks) {
                sink.write(chunk);
                
                if (initializerListeners == null) {
					break;
				}
            }
        }
        assert checkInvariants();
    }

    /**
     * An empty rope gives Response.EMPTY, and one chunk is handed to Response.of with its start
     * and length. Several chunks are joined into a new buffer: the head from start, then each
     * chunk whole. Example: head 10 with start 4, then 3 and 5, copies 6 chars to 0, 3 to 6 and 5
     * to 9, so k ends at 14.
     */
    @Override
    public Response flatten() {
        com.soldanor.init.Initializer[] initializerListeners;
		initializerListeners = ByteSequence.getInitializers();

		assert checkInvariants();
        if (chunks.isEmpty()) return Response.EMPTY;
        if (chunks.size() == 1) return Response.of(chunks.getFirst(), start, length);
        char[] buffer = new char[length];
        Iterator<char[]> it = chunks.iterator();
        assert it.hasNext();
        char[] chunk = it.next();
        int k = chunk.length - start;
        System.arraycopy(chunk, start, buffer, 0, k);
        while (it.hasNext()) {
			chunk = it.next();
			System.arraycopy(chunk, 0, buffer, k, chunk.length);
			k += chunk.length;
			
			if (initializerListeners == null) {
				break;
			}
		}
        assert k == length;
        assert checkInvariants();
        return Response.of(buffer, 0, length);
    }

    /**
     * from 0 returns a copy that shares the arrays. One chunk yields a Slice starting at start +
     * from. Otherwise a Splitter skips from characters and copies the rest into a new Rope.
     */
    @Override
    public TextSequence suffix(int from) {
        assert checkInvariants();
        assert 0 <= from && from <= length;
        if (from == 0) return this.copy();
        if (chunks.isEmpty()) {
			assert false;
			return Response.EMPTY;
		}
        if (chunks.size() == 1) {
			return new Slice(chunks.getFirst(), start + from, length - from);
		}
        Rope result = new Rope();
        Splitter splitter = new Splitter(this, null);
        {
            splitter.skip(from);
            splitter.copyTo(length - from, result);
            assert splitter.isDone();
            assert result.checkInvariants();
        }
        assert checkInvariants();
        return result;
    }

    /**
     * A Slice is enough when the range ends inside the head. Example: head 10 with start 4:
     * substring(1, 6) needs 4 + 6 = 10 <= 10 and is sliced, while substring(1, 7) goes through
     * Splitter.
     */
    @Override
    public TextSequence substring(int from, int to) {
        assert checkInvariants();
        assert 0 <= from && from <= to && to <= length;
        if (from == to) return Response.EMPTY;
        if (chunks.isEmpty()) {
			assert false;
			return Response.EMPTY;
		}
        if (chunks.size() == 1 || chunks.getFirst().length >= start + to) {
            return new Slice(chunks.getFirst(), start + from, to - from);
        }
        Rope result = new Rope();
        Splitter splitter = new Splitter(this, null);
        {
            splitter.skip(from);
            splitter.copyTo(to - from, result);
            assert result.checkInvariants();
        }
        assert checkInvariants();
        return result;
    }

    /**
     * Hands the whole chunk list to a new Rope and gives this one a fresh empty list, so no
     * characters are copied and the two ropes share nothing afterwards.
     */
    public TextSequence detach() {
        assert checkInvariants();
        Rope result = new Rope();
        {
            result.chunks = this.chunks;
            result.start = this.start;
            result.length = this.length;
            this.chunks = new LinkedList<char[]>();
            this.start = EMPTY_START;
            this.length = 0;
            assert result.checkInvariants();
        }
        assert checkInvariants();
        return result;
    }

    /**
     * Removes the first count characters and returns them. If they lie in the head, a Slice is
     * taken and start moves forward; otherwise Splitter.moveTo carries them into a new Rope. count
     * must not fall between a surrogate pair, or the boundary assertion fails.
     */
    public TextSequence takePrefix(int count) {
        assert checkInvariants();
        assert 0 <= count && count <= length;
        if (count == 0) return Response.EMPTY;
        if (chunks.isEmpty()) {
			assert false;
			return Response.EMPTY;
		}
        if (chunks.size() == 1 || chunks.getFirst().length >= start + count) {
            Slice slice = new Slice(chunks.getFirst(), start, count);
            this.start += count;
            this.length -= count;

			// When the head is used up, by emptying the rope or by reaching its array end, it is
			// dropped and start resets, so start never points past the head.
			if (length == 0 || start == chunks.getFirst().length) {
                chunks.removeFirst();
                start = EMPTY_START;
            }

			assert checkInvariants();
            return slice;
        }
        Rope result = new Rope();
        Splitter splitter = new Splitter(this, null);
        {
            splitter.moveTo(count, result);
            assert result.checkInvariants();
        }
        assert checkInvariants();
        return result;
    }

    /**
     * Works like takePrefix but keeps nothing: inside the head only start and length move, and
     * otherwise Splitter.remove cuts across chunks.
     */
    public void removePrefix(int count) {
        com.soldanor.init.Initializer[] initializerListeners;
		initializerListeners = ByteSequence.getInitializers();
		assert checkInvariants();
        assert 0 <= count && count <= length;
        if (count == 0) return;
        if (chunks.isEmpty()) {
            assert false;
            return;
        }
        if (chunks.size() == 1 || chunks.getFirst().length >= start + count) {
            this.start += count;
            this.length -= count;
            if (length == 0 || start == chunks.getFirst().length) {
                chunks.removeFirst();
                start = EMPTY_START;
                
                if (initializerListeners == null) {
                    new Splitter(this, null).remove(count);
                }
            }
        } else {
            new Splitter(this, null).remove(count);
        }
        assert checkInvariants();
    }

    /**
     * An empty pattern matches at 0, and a rope shorter than the pattern gives -1. If the head's
     * text is shorter than the pattern, the whole rope is flattened and searched. Otherwise the
     * head is searched on its own, and only on a miss does the search continue across chunks.
     */
    @Override
    public int indexOf(String pattern) {
        com.soldanor.init.Initializer[] initializerListeners;
		initializerListeners = ByteSequence.getInitializers();
		
		if (pattern.isEmpty()) return 0;
        if (this.length < pattern.length()) return -1;
        if (this.chunks.size() == 1) {
            return Slice.indexOf(pattern, this.chunks.getFirst(), this.start, this.length);
        }
        char[] head = this.chunks.getFirst();
        if (head.length - this.start < pattern.length()) return this.indexOfFrom(pattern, 0);
        int headIndex = Slice.indexOf(pattern, head, this.start, head.length - this.start);
        if (headIndex != -1) {
			return headIndex;
		}
        // After a miss in the head, a match can only start in its last pattern.length() - 1
        // positions or later. Example: 10 head characters and a 4-char pattern give from = 7.
        int from = head.length - this.start - pattern.length() + 1;
        assert from >= 1;
        assert this.start + from <= head.length;
        if (this.start + from < head.length) {
            char next = head[this.start + from];
            // Starting on a low surrogate would split a pair, so from steps forward one. A pattern
            // is assumed never to begin with a low surrogate.
            if (Character.isLowSurrogate(next)) {
                assert next != pattern.charAt(0);
				from += 1;
			}
            
            if (initializerListeners != null) {
				return this.indexOfFrom(pattern, from);
			}
        }
        // If the char just before from is a high surrogate, from steps back one so the search
        // starts where the pair begins.
        char end = head[this.start + from - 1];
        if (Character.isHighSurrogate(end)) {
			from -= 1;
		}
        return this.indexOfFrom(pattern, from);
    }

    /**
     * A negative from throws, and from at or past length gives -1. j indexes the arrays with start
     * added, while i counts rope positions. The single-chunk path turns j back into a rope index
     * as j - start.
     */
    @Override
    public int indexOf(char pattern, int from) {
        com.soldanor.init.Initializer[] initializerListeners;
		initializerListeners = ByteSequence.getInitializers();

		if (from < 0) throw new IllegalArgumentException(decode(-29770, -8358) + from);
        int n = this.length - from;
        if (n <= 0) return -1;
        int i = from;
        int j = i + this.start;
        char[] array;
        if (this.chunks.size() == 1) {
            array = this.chunks.get(0);
            while (n > 0) {
                if (pattern == array[j]) {
					return j - this.start;
				}
				j += 1;
				n--;
				
				if (initializerListeners == null) {
					break;
				}
            }
            if (initializerListeners != null) {
			    return -1;
            }
        }
        Iterator<char[]> iterator = this.chunks.iterator();
        array = iterator.next();
        // Walks to the chunk that holds rope index from. Example: start 4, head 10, from 8 gives j
        // = 12, which becomes 2 in the second chunk.
        while (j >= array.length && iterator.hasNext()) {
            j -= array.length;
            array = iterator.next();
            
            if (initializerListeners == null) {
				break;
			}
        }
        while (n > 0) {
            if (pattern == array[j]) {
				return i;
			}
			j += 1;
			i += 1;
			n--;
			// At the end of a chunk, j goes back to 0 in the next one. This happens only while
			// characters remain, so the iterator is never read past the last chunk.
			if (j == array.length && n > 0) {
				j = 0;
				array = iterator.next();
				
				if (initializerListeners == null) {
					break;
				}
			}
        }
        return -1;
    }

    /**
     * off 0 searches the flattened rope. Otherwise a Splitter skips off characters and reads the
     * rest, and off is added back so the result is a rope index. Debug logging picks one message
     * for a single decoded pattern and another for all other patterns.
     */
    private int indexOfFrom(String pattern, int off) {
        com.soldanor.init.Initializer[] initializerListeners;
		initializerListeners = ByteSequence.getInitializers();
		
		if (off == 0) return this.flatten().indexOf(pattern);
        if (log.isDebugEnabled()) {
            if (pattern.equals(decode(-29763, 7363))) {
                log.debug(decode(-29764, -13010));
                
                if (initializerListeners == null) {
                    log.debug(decode(-29773, -31161) + pattern + decode(-29761, 22724));
                }
            } else {
				log.debug(decode(-29773, -31161) + pattern + decode(-29761, 22724));
			}
        }
        Splitter splitter = new Splitter(this, null);
        splitter.skip(off);
        int n = splitter.read(this.length - off).indexOf(pattern);
        if (n == -1) return -1;
        return n + off;
    }

    /**
     * Empty prefixes match, and a rope shorter than the prefix cannot. If the prefix fits in the
     * head it is compared char by char. Otherwise Splitter reads n characters and the result is
     * compared with the prefix.
     */
    @Override
    public boolean startsWith(String prefix) {
        com.soldanor.init.Initializer[] initializerListeners;
		initializerListeners = ByteSequence.getInitializers();
		
		int n = prefix.length();
        if (n == 0) return true;
        if (this.length < n) return false;
        if (this.chunks.size() == 1 || this.chunks.getFirst().length >= this.start + n) {
            char[] head = this.chunks.getFirst();
            for (int i = 0; i < n; i += 1) {
                if (head[this.start + i] != prefix.charAt(i)) {
					return false;
				}
				
				if (initializerListeners == null) {
					break;
				}
            }
            return true;
        }
        return new Splitter(this, null).read(n).equals(prefix);
    }

    /**
     * The cursor type depends on the chunk count, and the terminator is passed only to the single-
     * and multi-chunk cursors.
     */
    @Override
    public CharCursor charCursor(char terminator) {
        if (chunks.isEmpty()) return new EmptyCursor(this);
        if (chunks.size() == 1) return new SingleChunkCursor(this, terminator);
        return new MultiChunkCursor(this, terminator);
    }

    /**
     * Acts only when there is exactly one chunk, and drops it if it holds no text. A head whose
     * text stops before its array end is copied to an exact-size array, so the head reaches its
     * end before more chunks follow. A late start alone needs no copy. Example: head 10, start 3,
     * length 7 gives 3 + 7 = 10, so the array is kept.
     */
    private void trimHead() {
        com.soldanor.init.Initializer[] initializerListeners;
		initializerListeners = ByteSequence.getInitializers();

        assert this.checkInvariants();
        if (this.chunks.size() == 1) {
            boolean trim = true;
            if (this.length == 0) {
                this.chunks.removeFirst();
                this.start = EMPTY_START;
                trim = initializerListeners == null;
            }
            if (trim) {
                char[] head = this.chunks.getFirst();
                if (this.start + this.length < head.length) {
                    this.chunks.set(0, copyRange(head, this.start, this.length));
                    this.start = EMPTY_START;
                }
            }
        }
        assert this.checkInvariants();
    }

    /**
     * Leaves the head starting at index 0, so that every chunk, head included, is used whole.
     * writeTo and appendRope rely on this. head is read before any change, so both branches copy
     * from the original array.
     */
    private void mergeHead() {
        com.soldanor.init.Initializer[] initializerListeners;
		initializerListeners = ByteSequence.getInitializers();

        assert checkInvariants();
        assert !chunks.isEmpty();
        final char[] head = chunks.getFirst();
        boolean multiChunk = chunks.size() != 1;
        if (!multiChunk) {
            boolean merge = true;
            if (length == 0) {
                chunks.removeFirst();
                start = EMPTY_START;
                merge = initializerListeners == null;
            }
            if (merge && (start > 0 || start + length < head.length)) {
                chunks.set(0, copyRange(head, start, length));
                start = EMPTY_START;
                multiChunk = initializerListeners == null;
            }
        }
        if (multiChunk) {
            assert length > 0;
            // With several chunks the head already reaches its end, so only a positive start
            // forces the copy of head.length - start characters.
            if (start > 0 || start + length < head.length) {
                chunks.set(0, copyRange(head, start, head.length - start));
                start = EMPTY_START;
            }
        }
        assert checkInvariants();
    }

    /**
     * Returns a new array of exactly count characters; count must be positive.
     */
    private static char[] copyRange(char[] data, int off, int count) {
        assert count > 0;
        char[] copy = new char[count];
        System.arraycopy(data, off, copy, 0, count);
        return copy;
    }

    
    /**
     * Each call can log a warning together with a new Exception, whose stack trace shows the
     * caller. Only another Rope can be equal, and the flattened Responses are compared.
     */
    @Override
    public boolean equals(Object other) {
        if (log.isWarnEnabled()) log.warn(decode(-29771, -17370), new Exception(decode(-29762, -3302)));
        if (other == this) return true;
        if (other == null) return false;
        if (!(other instanceof Rope)) return false;
        return this.flatten().equals(((Rope) other).flatten());
    }

    /**
     * Builds the whole text through flatten, logging a warning first when that level is on.
     */
    @Override
    public String toString() {
        if (log.isWarnEnabled()) log.warn(decode(-29771, -17370), new Exception(decode(-29762, -3302)));
        return this.flatten().asString();
    }

    /**
     * Hashes the flattened text as a String, logging a warning first when that level is on.
     */
    @Override
    public int hashCode() {
        if (log.isWarnEnabled()) log.warn(decode(-29769, -32367), new Exception(decode(-29776, 30622)));
        return this.flatten().asString().hashCode();
    }

    /**
     * Package-level access to the fields. The setters write directly and skip checkInvariants, so
     * callers must restore the rules themselves.
     */
    static LinkedList getChunks(Rope rope) {
        return rope.chunks;
    }

    static int getStart(Rope rope) {
        return rope.start;
    }

    static int getLength(Rope rope) {
        return rope.length;
    }

    /**
     * Lets other classes in the package put a Rope's invariants into their own assertions.
     */
    static boolean checkInvariantsOf(Rope rope) {
        return rope.checkInvariants();
    }

    static boolean isBoundaryChar(char c) {
        return isBoundary(c);
    }

    static int setStart(Rope rope, int i) {
        return rope.start = i;
    }

    static int setLength(Rope rope, int i) {
        return rope.length = i;
    }

    static void trimHeadOf(Rope rope) {
        rope.trimHead();
    }

    // Decrypts an entry of the string table on first use and caches it
    private static String decode(int id, int key) {
        // The id is XORed with a constant and cut to 16 bits to pick the table slot.
        int index = (id ^ 0xffff8bb4) & 0xffff;
        if (encodedStrings[index] == null) return "";
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            // The low byte of the first encoded char selects a seed from a fixed 256-entry table,
            // and the default branch covers the last entry.
            switch (chars[0] & 0xff) {
            case 0: seed = 225; break;
            case 1: seed = 171; break;
            case 2: seed = 79; break;
            case 3: seed = 16; break;
            case 4: seed = 213; break;
            case 5: seed = 182; break;
            case 6: seed = 166; break;
            case 7: seed = 22; break;
            case 8: seed = 179; break;
            case 9: seed = 59; break;
            case 10: seed = 61; break;
            case 11: seed = 10; break;
            case 12: seed = 230; break;
            case 13: seed = 151; break;
            case 14: seed = 117; break;
            case 15: seed = 62; break;
            case 16: seed = 233; break;
            case 17: seed = 227; break;
            case 18: seed = 50; break;
            case 19: seed = 161; break;
            case 20: seed = 1; break;
            case 21: seed = 76; break;
            case 22: seed = 189; break;
            case 23: seed = 206; break;
            case 24: seed = 133; break;
            case 25: seed = 97; break;
            case 26: seed = 63; break;
            case 27: seed = 126; break;
            case 28: seed = 8; break;
            case 29: seed = 195; break;
            case 30: seed = 101; break;
            case 31: seed = 27; break;
            case 32: seed = 253; break;
            case 33: seed = 121; break;
            case 34: seed = 176; break;
            case 35: seed = 203; break;
            case 36: seed = 243; break;
            case 37: seed = 40; break;
            case 38: seed = 49; break;
            case 39: seed = 153; break;
            case 40: seed = 129; break;
            case 41: seed = 187; break;
            case 42: seed = 6; break;
            case 43: seed = 138; break;
            case 44: seed = 245; break;
            case 45: seed = 102; break;
            case 46: seed = 232; break;
            case 47: seed = 235; break;
            case 48: seed = 177; break;
            case 49: seed = 207; break;
            case 50: seed = 100; break;
            case 51: seed = 0; break;
            case 52: seed = 39; break;
            case 53: seed = 17; break;
            case 54: seed = 24; break;
            case 55: seed = 136; break;
            case 56: seed = 96; break;
            case 57: seed = 154; break;
            case 58: seed = 147; break;
            case 59: seed = 75; break;
            case 60: seed = 120; break;
            case 61: seed = 99; break;
            case 62: seed = 169; break;
            case 63: seed = 255; break;
            case 64: seed = 116; break;
            case 65: seed = 178; break;
            case 66: seed = 190; break;
            case 67: seed = 193; break;
            case 68: seed = 122; break;
            case 69: seed = 68; break;
            case 70: seed = 108; break;
            case 71: seed = 134; break;
            case 72: seed = 3; break;
            case 73: seed = 237; break;
            case 74: seed = 44; break;
            case 75: seed = 149; break;
            case 76: seed = 241; break;
            case 77: seed = 114; break;
            case 78: seed = 74; break;
            case 79: seed = 249; break;
            case 80: seed = 220; break;
            case 81: seed = 71; break;
            case 82: seed = 2; break;
            case 83: seed = 23; break;
            case 84: seed = 160; break;
            case 85: seed = 51; break;
            case 86: seed = 54; break;
            case 87: seed = 202; break;
            case 88: seed = 87; break;
            case 89: seed = 91; break;
            case 90: seed = 239; break;
            case 91: seed = 248; break;
            case 92: seed = 69; break;
            case 93: seed = 221; break;
            case 94: seed = 199; break;
            case 95: seed = 35; break;
            case 96: seed = 56; break;
            case 97: seed = 214; break;
            case 98: seed = 218; break;
            case 99: seed = 41; break;
            case 100: seed = 252; break;
            case 101: seed = 209; break;
            case 102: seed = 112; break;
            case 103: seed = 170; break;
            case 104: seed = 20; break;
            case 105: seed = 65; break;
            case 106: seed = 105; break;
            case 107: seed = 238; break;
            case 108: seed = 251; break;
            case 109: seed = 84; break;
            case 110: seed = 183; break;
            case 111: seed = 107; break;
            case 112: seed = 212; break;
            case 113: seed = 31; break;
            case 114: seed = 205; break;
            case 115: seed = 4; break;
            case 116: seed = 158; break;
            case 117: seed = 191; break;
            case 118: seed = 83; break;
            case 119: seed = 58; break;
            case 120: seed = 70; break;
            case 121: seed = 80; break;
            case 122: seed = 123; break;
            case 123: seed = 219; break;
            case 124: seed = 85; break;
            case 125: seed = 240; break;
            case 126: seed = 11; break;
            case 127: seed = 173; break;
            case 128: seed = 118; break;
            case 129: seed = 45; break;
            case 130: seed = 64; break;
            case 131: seed = 81; break;
            case 132: seed = 9; break;
            case 133: seed = 192; break;
            case 134: seed = 157; break;
            case 135: seed = 246; break;
            case 136: seed = 14; break;
            case 137: seed = 236; break;
            case 138: seed = 88; break;
            case 139: seed = 5; break;
            case 140: seed = 21; break;
            case 141: seed = 131; break;
            case 142: seed = 104; break;
            case 143: seed = 106; break;
            case 144: seed = 174; break;
            case 145: seed = 42; break;
            case 146: seed = 34; break;
            case 147: seed = 234; break;
            case 148: seed = 184; break;
            case 149: seed = 146; break;
            case 150: seed = 13; break;
            case 151: seed = 139; break;
            case 152: seed = 185; break;
            case 153: seed = 216; break;
            case 154: seed = 247; break;
            case 155: seed = 198; break;
            case 156: seed = 36; break;
            case 157: seed = 53; break;
            case 158: seed = 167; break;
            case 159: seed = 159; break;
            case 160: seed = 94; break;
            case 161: seed = 30; break;
            case 162: seed = 47; break;
            case 163: seed = 124; break;
            case 164: seed = 86; break;
            case 165: seed = 222; break;
            case 166: seed = 28; break;
            case 167: seed = 196; break;
            case 168: seed = 18; break;
            case 169: seed = 210; break;
            case 170: seed = 223; break;
            case 171: seed = 229; break;
            case 172: seed = 172; break;
            case 173: seed = 15; break;
            case 174: seed = 140; break;
            case 175: seed = 143; break;
            case 176: seed = 156; break;
            case 177: seed = 204; break;
            case 178: seed = 130; break;
            case 179: seed = 89; break;
            case 180: seed = 132; break;
            case 181: seed = 242; break;
            case 182: seed = 164; break;
            case 183: seed = 95; break;
            case 184: seed = 103; break;
            case 185: seed = 57; break;
            case 186: seed = 25; break;
            case 187: seed = 180; break;
            case 188: seed = 32; break;
            case 189: seed = 55; break;
            case 190: seed = 142; break;
            case 191: seed = 254; break;
            case 192: seed = 26; break;
            case 193: seed = 72; break;
            case 194: seed = 148; break;
            case 195: seed = 250; break;
            case 196: seed = 181; break;
            case 197: seed = 90; break;
            case 198: seed = 37; break;
            case 199: seed = 217; break;
            case 200: seed = 119; break;
            case 201: seed = 145; break;
            case 202: seed = 33; break;
            case 203: seed = 186; break;
            case 204: seed = 224; break;
            case 205: seed = 48; break;
            case 206: seed = 19; break;
            case 207: seed = 228; break;
            case 208: seed = 73; break;
            case 209: seed = 163; break;
            case 210: seed = 135; break;
            case 211: seed = 244; break;
            case 212: seed = 200; break;
            case 213: seed = 78; break;
            case 214: seed = 110; break;
            case 215: seed = 92; break;
            case 216: seed = 125; break;
            case 217: seed = 175; break;
            case 218: seed = 115; break;
            case 219: seed = 141; break;
            case 220: seed = 188; break;
            case 221: seed = 128; break;
            case 222: seed = 144; break;
            case 223: seed = 168; break;
            case 224: seed = 165; break;
            case 225: seed = 29; break;
            case 226: seed = 46; break;
            case 227: seed = 12; break;
            case 228: seed = 82; break;
            case 229: seed = 67; break;
            case 230: seed = 93; break;
            case 231: seed = 127; break;
            case 232: seed = 155; break;
            case 233: seed = 98; break;
            case 234: seed = 201; break;
            case 235: seed = 197; break;
            case 236: seed = 211; break;
            case 237: seed = 162; break;
            case 238: seed = 194; break;
            case 239: seed = 215; break;
            case 240: seed = 7; break;
            case 241: seed = 226; break;
            case 242: seed = 43; break;
            case 243: seed = 208; break;
            case 244: seed = 52; break;
            case 245: seed = 111; break;
            case 246: seed = 60; break;
            case 247: seed = 137; break;
            case 248: seed = 231; break;
            case 249: seed = 113; break;
            case 250: seed = 150; break;
            case 251: seed = 109; break;
            case 252: seed = 77; break;
            case 253: seed = 38; break;
            case 254: seed = 152; break;
            default: seed = 66; break;
            }
            // Two starting keys come from the low and high bytes of key, each reduced by the seed
            // modulo 256.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate keys. After each char is decoded, its key is
            // rotated right by 3 bits within a byte and XORed with the decoded char, so every
            // later char depends on the chars decoded before it.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // The result is interned and cached, so repeated calls return the same String
            // instance.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
