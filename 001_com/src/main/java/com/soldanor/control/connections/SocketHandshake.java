/*
 * Reads the connection header that a proxy may place in front of a socket stream, in either the
 * binary form (first byte 13) or the text form ending in CR LF, and yields the client's source
 * address and port as a Listener, or null when the header carries no usable address. readResponse
 * does one blocking read into a 120-byte buffer and picks a parser from the first byte; each
 * parser then reads more from the channel only as far as it needs. Whatever follows the header
 * stays in that buffer, which readResponse moves from currentBuffer to pendingBuffer.
 * takePendingBuffer then hands the buffer to the caller, or release frees it. Log and error texts
 * come from a masked string table that decodeString decodes on first use.
 */
package com.soldanor.control.connections;

import com.soldanor.control.sockets.BufferSupport;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.ResponseException;
import com.soldanor.runtime.Splitter;
import com.soldanor.runtime.Transformer;
import com.soldanor.logging.Logger;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.scheduler.Timer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

/**
 * Each instance handles one header: the constructor allocates the buffer, readResponse may run
 * once (it asserts pendingBuffer is null and leaves currentBuffer null), and after that only
 * takePendingBuffer and release apply.
 */
public class SocketHandshake {

    // The string tables must be ready before any other static initializer calls decodeString.
    private static final String[] encodedStrings = unpackStrings();

    /**
     * Cache of decoded entries, indexed the same way as encodedStrings; a null slot means
     * decodeString has not yet decoded that entry.
     */
    private static final String[] decodedStrings = new String[40];

    /**
     * Switched to blocking mode in the constructor, so each read in fill waits until at least one
     * byte or end of stream arrives.
     */
    private final SocketChannel channel;

    /**
     * Per-instance logger derived from the static class logger; every message logged during
     * parsing goes through it.
     */
    private final LoggerFactory log;

    /**
     * Declared after encodedStrings and decodedStrings because static initializers run in text
     * order and decodeString reads both arrays.
     */
    private static final Logger logger = LoggerFactory.getLogger(decodeString(17708, 19031));

    /**
     * Buffer being filled. It is volatile so that a read from another thread, for example through
     * getCurrentBuffer, sees the latest reference, including the null set once readResponse
     * finishes.
     */
    private volatile BufferSupport currentBuffer;

    /**
     * 12 signature bytes, one version/command byte, one family/transport byte and a two-byte
     * payload length, which parseHandshake reads at offsets 0, 12, 13 and 14.
     */
    private static final int HEADER_SIZE = 16;

    /**
     * Capacity of the read buffer. It bounds a text line, and it bounds a binary address payload:
     * larger IPv4/IPv6 payloads are refused, and other payloads are skipped in chunks.
     */
    private static final int MAX_LINE_LENGTH = 120;

    /**
     * Holds the buffer after readResponse returns or throws. Its position is just past the
     * consumed header, so its remaining bytes are stream data the caller still needs.
     */
    private BufferSupport pendingBuffer;

    /**
     * Shared by all instances; readResponse schedules a ReadAction on it with the caller's timeout
     * before it blocks.
     */
    private static Timer timer = new Timer(decodeString(17684, 29955));

    /**
     * Signature that parseHandshake compares, byte by byte, with the first header bytes.
     */
    private static final byte[] expectedTag = new byte[] {};

    /**
     * The buffer starts at position 0 with its limit at the full 120 bytes, so the first channel
     * read can fill all of it; pendingBuffer stays null until readResponse finishes.
     */
    public SocketHandshake(SocketChannel channel, LoggerFactory log) throws IOException {
        this.channel = channel;
        this.log = logger.derive(log);
        // Blocking mode is what lets fill treat a zero-byte read as impossible; a nonblocking
        // channel could return 0 and fail the assertion there.
        this.channel.configureBlocking(true);
        currentBuffer = BufferSupport.allocate(MAX_LINE_LENGTH, 0);
        currentBuffer.buffer().limit(MAX_LINE_LENGTH);
        pendingBuffer = null;
    }

    public void reset() {}

    /**
     * Returns the source address and port from the header, or null when the header carries none.
     * IOException means the stream ended or the read failed; HandshakeException means a malformed
     * header. Call it once per instance, because every exit moves the buffer to pendingBuffer.
     */
    public Listener readResponse(long timeout) throws IOException, HandshakeException, ReadException {
        assert currentBuffer != null;
        assert pendingBuffer == null;

        ByteBuffer dest = currentBuffer.buffer();
        // Scheduled before the first read, so the timeout starts counting before the blocking read
        // begins.
        timer.schedule(new ReadAction(this), timeout);
        // One read is enough to choose a parser, because fill returns only after at least one byte
        // has arrived.
        fill(dest);

        assert dest.position() >= 1;
        Listener result;
        try {
            // A first byte of 13 (carriage return) selects the binary parser; any other byte is
            // taken as the start of a text line.
            if (dest.get(0) == (byte) 13) {
                result = parseHandshake(dest);
            } else {
                result = parseTextLine(dest);
            }
            return result;
        } finally {
            pendingBuffer = currentBuffer;
            currentBuffer = null;
        }
    }

    /**
     * Appends whatever the channel delivers at dest's position, up to its limit. Callers must
     * leave room in dest, and the read blocks.
     */
    private void fill(ByteBuffer dest) throws IOException, ReadException {
        int size = channel.read(dest);
        // -1 means the peer closed the stream before the header was complete; that is reported as
        // an IOException rather than a parse error.
        if (size == -1) {
            throw new IOException(decodeString(17720, 6505));
        }
        // Zero would mean dest had no room; callers rule that out by checking position or
        // remaining space before calling.
        assert size != 0;
    }

    /**
     * Validates the fixed 16-byte header, then either skips the payload and returns null, or reads
     * an IPv4 or IPv6 address block and returns the source address and port. On return dest's
     * position is just past the payload, so any later bytes remain for takePendingBuffer.
     */
    private Listener parseHandshake(ByteBuffer dest) throws IOException, HandshakeException, ReadException {
        // The first read may have delivered fewer than 16 bytes, so reading continues until the
        // fixed header is complete.
        while (dest.position() < HEADER_SIZE) {
            fill(dest);
        }
        // Switches dest from filling to reading: the limit becomes the byte count received and the
        // position becomes 0.
        dest.flip();

        // The offset must be taken before readBytes advances the position. With an array-backed
        // buffer it indexes the backing array; otherwise it is 0, for the copied array.
        int offset = dataOffset(dest);
        // Consumes exactly 16 bytes; afterwards dest.remaining() counts the payload bytes already
        // received.
        byte[] data = readBytes(dest, HEADER_SIZE);

        assert expectedTag.length == 12;
        for (int i = 0; i < expectedTag.length; i++) {
            if (data[offset + i] != expectedTag[i]) {
                throw new HandshakeException(decodeString(17685, 15705));
            }
        }

        // The high nibble of byte 12 is the version and must be 0x20; for example 0x21 passes this
        // check and 0x11 fails it.
        if ((data[offset + 12] & 0xf0 /* hi nibble */) != 0x20) {
            throw new HandshakeException(decodeString(17698, 5257));
        }

        // The low nibble of byte 12 is the command. Only 0 and 1 are accepted, and 0 is treated
        // below as carrying no address.
        if ((data[offset + 12] & 0xf /* lo nibble */) > 1) {
            throw new HandshakeException(decodeString(17726, 19357));
        }

        // The high nibble of byte 13 is the address family and its low nibble is the transport; a
        // family above 0x30 or a transport above 2 fails with the same error.
        if ((data[offset + 13] & 0xf0 /* hi nibble */) > 0x30) {
            throw new HandshakeException(decodeString(17705, 21486));
        }

        if ((data[offset + 13] & 0xf /* lo nibble */) > 2) {
            throw new HandshakeException(decodeString(17705, 21486));
        }

        // Big-endian length of everything that follows the 16-byte header.
        int payloadSize = readUnsignedShort(data, offset + 14);

        boolean ipv4 = false;
        boolean ipv6 = false;
        // Command 0 leaves both address flags unset, so its payload is skipped whatever the
        // family.
        if ((data[offset + 12] & 0xf /* lo nibble */) == 0) {
            log.debug(decodeString(17709, 24061));
        } else if (data[offset + 13] /* fam */== 0x11) {
            ipv4 = true;
            if (payloadSize < 12) {
                throw new HandshakeException(decodeString(17682, 30790));
            }
        } else if (data[offset + 13] /* fam */== 0x21) {
            ipv6 = true;
            if (payloadSize < 36) {
                throw new HandshakeException(decodeString(17725, -21326));
            }
        } else if (data[offset + 13] /* fam */!= 0) {
            log.warn(decodeString(17704, 4482));
        } else {
            log.info(decodeString(17686, -2979));
        }

        // Skips the payload without keeping it, reusing the buffer when the payload is larger than
        // what is buffered. Example: payloadSize 200 with 40 bytes remaining subtracts 40, clears
        // and refills, and repeats until the rest fits in what has been read; the position is then
        // moved past the final bytes.
        if (!ipv4 && !ipv6) {
            while (payloadSize > 0) {
                if (payloadSize > dest.remaining()) {
                    payloadSize -= dest.remaining();
                    dest.clear();
                    fill(dest);
                    dest.flip();
                } else {
                    dest.position(dest.position() + payloadSize);
                    break;
                }
            }
            // Null tells the caller that the header was consumed but supplied no client address.
            return null;
        }

        // The whole payload must fit in the 120-byte buffer at once, because the addresses are
        // read from one contiguous block.
        if (payloadSize > dest.capacity()) {
            throw new HandshakeException("Unsupported PROXY protocol payload length: " + payloadSize);
        }

        // compact moves the unread payload bytes to the start and leaves the position after them.
        // The loop then reads until the full payload is buffered, and flip switches back to
        // reading.
        if (dest.remaining() < payloadSize) {
            dest.compact();
            while (dest.position() < payloadSize) {
                fill(dest);
            }
            dest.flip();
        }

        // Recomputed because compact and flip may have moved the payload within the buffer.
        offset = dataOffset(dest);
        // Consumes the whole declared payload, including any bytes beyond the address block, which
        // leaves the buffer at the first byte after the header.
        data = readBytes(dest, payloadSize);

        InetAddress sourceAddr;
        InetAddress destAddr;
        int sourcePort;
        int destPort;

        if (ipv4) {
            // Layout: source address at 0, destination address at 4, source port at 8, destination
            // port at 10.
            byte[] addrbytes = new byte[4];

            System.arraycopy(data, offset, addrbytes, 0, 4);
            sourceAddr = parseAddress(addrbytes, ipv4, ipv6);

            System.arraycopy(data, offset + 4, addrbytes, 0, 4);
            destAddr = parseAddress(addrbytes, ipv4, ipv6);

            sourcePort = readUnsignedShort(data, offset + 8);
            destPort = readUnsignedShort(data, offset + 10);
        } else {
            assert ipv6;
            // Same order with 16-byte addresses: destination address at 16, ports at 32 and 34.
            byte[] addrbytes = new byte[16];

            System.arraycopy(data, offset, addrbytes, 0, 16);
            sourceAddr = parseAddress(addrbytes, ipv4, ipv6);

            System.arraycopy(data, offset + 16, addrbytes, 0, 16);
            destAddr = parseAddress(addrbytes, ipv4, ipv6);

            sourcePort = readUnsignedShort(data, offset + 32);
            destPort = readUnsignedShort(data, offset + 34);
        }

        // The guard avoids building the address text when debug logging is off.
        if (log.isDebugEnabled()) {
            String fromTo = sourceAddr.getHostAddress() + "" + sourcePort + decodeString(17700, 8963) + destAddr.getHostAddress() + "" + destPort;
            log.debug(decodeString(17687, -19404) + fromTo);
        }

        // Only the source side is returned; the destination address and port are used only for
        // logging.
        return new Listener(sourceAddr, sourcePort);
    }

    /**
     * Wraps every failure of InetAddress.getByAddress, unchecked ones included, in a
     * HandshakeException, so callers handle a single header error type.
     */
    private static InetAddress parseAddress(byte[] addrbytes, boolean ipv4, boolean ipv6) throws HandshakeException {
        InetAddress addr;
        try {
            // getByAddress chooses IPv4 or IPv6 from the array length, 4 or 16, and throws
            // UnknownHostException for any other length.
            addr = InetAddress.getByAddress(addrbytes);
        } catch (UnknownHostException e) {
            throw new HandshakeException(decodeString(17719, -30078), e);
        } catch (RuntimeException | Error e) {
            throw new HandshakeException(decodeString(17680, 17838), e);
        }

        checkAddress(addr, ipv4, ipv6);

        return addr;
    }

    private static void checkAddress(InetAddress addr, boolean ipv4, boolean ipv6) throws HandshakeException {
    }

    /**
     * Reads two bytes as a big-endian value in 0..65535; the masks undo Java's sign extension of
     * bytes. Example: bytes 0x80 and 0x01 give 0x8000 | 0x01 = 32769 rather than a negative
     * number.
     */
    private int readUnsignedShort(byte[] data, int offset) {
        return ((data[offset] << 8) & 0xff00) | (data[offset + 1] & 0xff);
    }

    /**
     * Converter that parseIpAddress applies to text address tokens through Response.transform; it
     * reports failures as UnknownHostException.
     */
    private static final Transformer<InetAddress, UnknownHostException> resolver =
            new InetAddressResolver();

    /**
     * Returns where the next unread byte sits in the array that readBytes will return. For a heap
     * buffer that is the backing-array index, arrayOffset plus position; otherwise it is 0,
     * because readBytes copies into a new array.
     */
    private final int dataOffset(ByteBuffer buf) {
        if (buf.hasArray()) {
            return buf.arrayOffset() + buf.position();
        } else {
            return 0;
        }
    }

    /**
     * Advances buf by count bytes and returns an array holding them starting at dataOffset. The
     * heap path returns the backing array itself and the other path a fresh copy, so callers must
     * pair it with a dataOffset taken just before.
     */
    private final byte[] readBytes(ByteBuffer buf, int count) {
        if (buf.hasArray()) {
            assert (count <= buf.remaining());
            byte[] result = buf.array();
            buf.position(buf.position() + count);
            return result;
        } else {
            byte[] result = new byte[count];
            buf.get(result);
            return result;
        }
    }

    /**
     * Finds the first LF among the buffered bytes, reading more as needed, then requires a CR
     * before it. It splits the line on single spaces into a fixed keyword, a family token, two
     * addresses and two ports. Returns the source address and port, or null for the family token
     * that sets neither address flag.
     */
    private Listener parseTextLine(ByteBuffer dest) throws IOException, HandshakeException, ReadException {
        // pos is kept across refills, so each pass scans only the bytes that arrived since the
        // last one.
        int pos = 0;
        while (true) {
            // Breaking out of this labeled block means pos indexes the LF; falling through means
            // no LF has been buffered yet.
            outer: {
                while (pos < dest.position()) {
                    if (dest.get(pos) == '\n') {
                        break outer;
                    } else if (pos >= MAX_LINE_LENGTH) {
                        throw new HandshakeException(decodeString(17699, -30071));
                    }
                    pos++;
                }
                if ((pos >= dest.position())) {
                    // A full buffer with no LF means the line is longer than 120 bytes, so parsing
                    // fails instead of reading more.
                    if (!dest.hasRemaining()) {
                        throw new HandshakeException(decodeString(17699, -30071));
                    }
                    fill(dest);
                    continue;
                }
            }

            // pos becomes the line length including the LF; for example, an LF at index 29 gives a
            // 30-byte line.
            pos++;
            // The limit becomes the total bytes received, so readBytes consumes only the line and
            // any later bytes remain for takePendingBuffer.
            dest.flip();
            int offset = dataOffset(dest);
            byte[] data = readBytes(dest, pos);

            // pos < 2 rules out a bare LF, where no CR could come before it.
            if (pos < 2 || data[offset + (pos - 2)] != '\r') {
                throw new HandshakeException(decodeString(17711, -11995));
            }
            // The text leaves out the trailing CR LF; for the 30-byte line above it covers 28
            // bytes.
            Response response = Response.of(data, offset, pos - 2, StandardCharsets.US_ASCII);

            // A line that contains this substring anywhere is rejected before it is split into
            // tokens.
            if (response.indexOf(decodeString(17713, -16573)) != -1) {
                throw new HandshakeException(decodeString(17696, -13073));
            }

            // Tokens are separated by single spaces; each check below requires the next expected
            // token to be present.
            Splitter spl = response.split(" ");
            if (!spl.hasNext()) {
                throw new HandshakeException(decodeString(17722, -21069));
            }
            if (!spl.next().equals(decodeString(17716, -6747))) {
                throw new HandshakeException(decodeString(17707, -10774));
            }
            if (!spl.hasNext()) {
                throw new HandshakeException(decodeString(17707, -10774));
            }

            boolean ipv4 = false, ipv6 = false;

            // Two family tokens set ipv4 or ipv6; a third is accepted without setting either, and
            // any other token is an error.
            Response family = spl.next();
            if (family.equals(decodeString(17697, 800))) {
                ipv4 = true;
            } else if (family.equals(decodeString(17714, 25770))) {
                ipv6 = true;
            } else if (!family.equals(decodeString(17701, -26564))) {
                throw new HandshakeException(decodeString(17717, 13128));
            } else if (!spl.hasNext()) {
                log.info(decodeString(17723, -13685));
                return null;
            }

            if (!spl.hasNext()) {
                throw new HandshakeException(decodeString(17724, -9448));
            }

            // Both addresses are parsed even when neither family flag is set, so malformed fields
            // still fail the line.
            InetAddress sourceAddr = parseIpAddress(spl.next(), ipv4, ipv6);
            if (!spl.hasNext()) {
                throw new HandshakeException(decodeString(17710, 13139));
            }

            InetAddress destAddr = parseIpAddress(spl.next(), ipv4, ipv6);
            if (!spl.hasNext()) {
                throw new HandshakeException(decodeString(17710, 13139));
            }

            // Ports are parsed before the family check, so malformed ports fail even for the
            // family that yields null.
            int sourcePort = parsePort(spl.next());
            if (!spl.hasNext()) {
                throw new HandshakeException(decodeString(17710, 13139));
            }

            int destPort = parsePort(spl.next());

            // Reached only with the third family token followed by address fields; those fields
            // are validated but discarded.
            if (!ipv4 && !ipv6) {
                log.info(decodeString(17723, -13685));
                return null;
            }

            if (log.isDebugEnabled()) {
                String fromTo = sourceAddr.getHostAddress() + "" + sourcePort + decodeString(17727, 15148) + destAddr.getHostAddress() + "" + destPort;
                log.debug(decodeString(17702, -15281) + fromTo);
            }

            // As in the binary path, only the source address and port are returned.
            return new Listener(sourceAddr, sourcePort);
        }
    }

    /**
     * Accepts only tokens whose first character could begin a numeric IPv4 or IPv6 address, then
     * converts them through resolver and wraps every failure in HandshakeException.
     */
    private InetAddress parseIpAddress(Response text, boolean ipv4, boolean ipv6)
            throws HandshakeException {
        InetAddress addr;
        if (text.length() == 0) {
            throw new HandshakeException(decodeString(17721, -22525));
        }

        // Character.digit(c, 16) is -1 for anything but 0-9 and a-f in either case. For example
        // "fe80::1" and "::1" pass, while "x1" is rejected before conversion.
        if (Character.digit(text.charAt(0), 16) != -1 || text.charAt(0) == ':') {
            try {
                addr = text.transform(resolver);
            } catch (UnknownHostException e) {
                throw new HandshakeException(decodeString(17718, 24749), e);
            } catch (RuntimeException | Error e) {
                throw new HandshakeException(decodeString(17683, -9270), e);
            }
        } else {
            throw new HandshakeException(decodeString(17681, -9609));
        }

        checkAddress(addr, ipv4, ipv6);

        return addr;
    }

    /**
     * Parses a decimal port token and returns it; accepted values run from 0 to 65534.
     */
    private int parsePort(Response text) throws HandshakeException {
        if (text.length() == 0) {
            throw new HandshakeException(decodeString(17715, -22770));
        }

        if (!Character.isDigit(text.charAt(0))) {
            throw new HandshakeException(decodeString(17706, -32316));
        }
        // A lone "0" is allowed, but a leading zero followed by other digits is rejected; for
        // example "080" fails while "80" passes.
        if (text.charAt(0) == '0' && text.length() > 1) {
            throw new HandshakeException(decodeString(17706, -32316));
        }

        int port;
        try {
            // The first-character checks above leave the remaining characters to parseInt, and any
            // ResponseException it throws is converted here.
            port = text.parseInt();
        } catch (ResponseException e) {
            throw new HandshakeException(decodeString(17703, -3807));
        }
        // Upper bound: for example 8080 passes and 65535 fails.
        if (port >= 65535) {
            throw new HandshakeException(decodeString(17712, 9033));
        }

        return port;
    }

    /**
     * Transfers ownership of the buffer after readResponse. If unread stream bytes remain after
     * the header, the caller gets the buffer and must release it; otherwise this method releases
     * it and returns null. Either way pendingBuffer ends null, so a second call fails the
     * assertion.
     */
    public BufferSupport takePendingBuffer() {
        assert (currentBuffer == null);
        assert (pendingBuffer != null);

        // Remaining bytes are data that followed the header in the same reads.
        if (pendingBuffer.buffer().hasRemaining()) {
            BufferSupport result = pendingBuffer;
            pendingBuffer = null;
            return result;
        } else {
            // No caller receives an empty buffer, so it is reset and released here.
            pendingBuffer.reset();
            pendingBuffer.release();
            pendingBuffer = null;
            return null;
        }
    }

    /**
     * Frees whichever buffers this instance still holds and clears the fields, so calling it
     * again, or after takePendingBuffer, does not release any buffer twice.
     */
    public void release() {
        if (currentBuffer != null) {
            currentBuffer.release();
            currentBuffer = null;
        }
        if (pendingBuffer != null) {
            pendingBuffer.release();
            pendingBuffer = null;
        }
    }

    /**
     * Static package-level accessor for the buffer being filled; it returns null once readResponse
     * has finished.
     */
    static BufferSupport getCurrentBuffer(SocketHandshake socketHandshake) {
        return socketHandshake.currentBuffer;
    }

    /**
     * Static package-level accessor for the channel the header is read from.
     */
    static SocketChannel getChannel(SocketHandshake socketHandshake) {
        return socketHandshake.channel;
    }

    // Builds the masked string table from two packed literals; each chunk is followed by the length of the next one.
    private static String[] unpackStrings() {
        // Holds 40 entries, the same size as decodedStrings, so one index serves both tables.
        String[] strings = new String[40];
        // The first call's return value is the slot where the second call continues writing.
        int count = unpackInto(strings, 0, "", 5);
        unpackInto(strings, count, "", 28);
        return strings;
    }

    /**
     * Splits packed into consecutive chunks, unmasks each one and stores it in strings starting at
     * count, then returns the next free slot. The first chunk is chunkLength chars long; after
     * each chunk, the next char of packed gives the length of the chunk that follows.
     */
    private static int unpackInto(String[] strings, int count, String packed, int chunkLength) {
        int[] mask = {40, 44, 127, 30, 66, 80, 109};
        int pos = 0;
        if (packed.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); return strings.length; }
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each char is XORed with 71 combined with a 7-entry mask chosen by position
                // modulo 7, so chars 0 and 7 of a chunk use the same value.
                chars[i] ^= 71 ^ mask[i % 7];
            }
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            // Stops once the consumed length reaches the end of packed.
            if (pos >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    // Lazily decodes and caches an entry of the masked string table.
    private static String decodeString(int id, int length) {
        // Maps the id to a table slot from its low 16 bits XORed with 0x4534; for example id 17716
        // (0x4534) gives slot 0 and id 17727 gives slot 11.
        int index = (id ^ 0x4534) & 0xffff;

        // A slot is decoded on the first request for it; later calls skip straight to the cached
        // string.
        if (decodedStrings[index] == null) {
            char[] encoded = encodedStrings[index].toCharArray();

            int base;
            // The first encoded char, taken as a byte, selects base from a fixed table of 256
            // cases; an empty entry uses case 0.
            switch (encoded.length == 0 ? 0 : encoded[0] & 0xFF) {
                case 0:
                    base = 100;
                    break;
                case 1:
                    base = 33;
                    break;
                case 2:
                    base = 115;
                    break;
                case 3:
                    base = 242;
                    break;
                case 4:
                    base = 118;
                    break;
                case 5:
                    base = 120;
                    break;
                case 6:
                    base = 104;
                    break;
                case 7:
                    base = 35;
                    break;
                case 8:
                    base = 3;
                    break;
                case 9:
                    base = 184;
                    break;
                case 10:
                    base = 142;
                    break;
                case 11:
                    base = 90;
                    break;
                case 12:
                    base = 238;
                    break;
                case 13:
                    base = 102;
                    break;
                case 14:
                    base = 0;
                    break;
                case 15:
                    base = 136;
                    break;
                case 16:
                    base = 168;
                    break;
                case 17:
                    base = 131;
                    break;
                case 18:
                    base = 205;
                    break;
                case 19:
                    base = 21;
                    break;
                case 20:
                    base = 217;
                    break;
                case 21:
                    base = 183;
                    break;
                case 22:
                    base = 231;
                    break;
                case 23:
                    base = 110;
                    break;
                case 24:
                    base = 155;
                    break;
                case 25:
                    base = 119;
                    break;
                case 26:
                    base = 191;
                    break;
                case 27:
                    base = 194;
                    break;
                case 28:
                    base = 212;
                    break;
                case 29:
                    base = 182;
                    break;
                case 30:
                    base = 46;
                    break;
                case 31:
                    base = 92;
                    break;
                case 32:
                    base = 201;
                    break;
                case 33:
                    base = 234;
                    break;
                case 34:
                    base = 197;
                    break;
                case 35:
                    base = 145;
                    break;
                case 36:
                    base = 151;
                    break;
                case 37:
                    base = 245;
                    break;
                case 38:
                    base = 109;
                    break;
                case 39:
                    base = 114;
                    break;
                case 40:
                    base = 41;
                    break;
                case 41:
                    base = 138;
                    break;
                case 42:
                    base = 236;
                    break;
                case 43:
                    base = 106;
                    break;
                case 44:
                    base = 166;
                    break;
                case 45:
                    base = 172;
                    break;
                case 46:
                    base = 219;
                    break;
                case 47:
                    base = 223;
                    break;
                case 48:
                    base = 177;
                    break;
                case 49:
                    base = 249;
                    break;
                case 50:
                    base = 40;
                    break;
                case 51:
                    base = 66;
                    break;
                case 52:
                    base = 107;
                    break;
                case 53:
                    base = 243;
                    break;
                case 54:
                    base = 160;
                    break;
                case 55:
                    base = 144;
                    break;
                case 56:
                    base = 253;
                    break;
                case 57:
                    base = 20;
                    break;
                case 58:
                    base = 159;
                    break;
                case 59:
                    base = 69;
                    break;
                case 60:
                    base = 32;
                    break;
                case 61:
                    base = 153;
                    break;
                case 62:
                    base = 185;
                    break;
                case 63:
                    base = 14;
                    break;
                case 64:
                    base = 10;
                    break;
                case 65:
                    base = 51;
                    break;
                case 66:
                    base = 98;
                    break;
                case 67:
                    base = 9;
                    break;
                case 68:
                    base = 28;
                    break;
                case 69:
                    base = 36;
                    break;
                case 70:
                    base = 213;
                    break;
                case 71:
                    base = 58;
                    break;
                case 72:
                    base = 174;
                    break;
                case 73:
                    base = 132;
                    break;
                case 74:
                    base = 161;
                    break;
                case 75:
                    base = 116;
                    break;
                case 76:
                    base = 135;
                    break;
                case 77:
                    base = 39;
                    break;
                case 78:
                    base = 123;
                    break;
                case 79:
                    base = 95;
                    break;
                case 80:
                    base = 126;
                    break;
                case 81:
                    base = 146;
                    break;
                case 82:
                    base = 190;
                    break;
                case 83:
                    base = 250;
                    break;
                case 84:
                    base = 30;
                    break;
                case 85:
                    base = 5;
                    break;
                case 86:
                    base = 192;
                    break;
                case 87:
                    base = 204;
                    break;
                case 88:
                    base = 18;
                    break;
                case 89:
                    base = 195;
                    break;
                case 90:
                    base = 167;
                    break;
                case 91:
                    base = 251;
                    break;
                case 92:
                    base = 4;
                    break;
                case 93:
                    base = 170;
                    break;
                case 94:
                    base = 47;
                    break;
                case 95:
                    base = 31;
                    break;
                case 96:
                    base = 45;
                    break;
                case 97:
                    base = 79;
                    break;
                case 98:
                    base = 141;
                    break;
                case 99:
                    base = 23;
                    break;
                case 100:
                    base = 19;
                    break;
                case 101:
                    base = 248;
                    break;
                case 102:
                    base = 38;
                    break;
                case 103:
                    base = 187;
                    break;
                case 104:
                    base = 235;
                    break;
                case 105:
                    base = 216;
                    break;
                case 106:
                    base = 8;
                    break;
                case 107:
                    base = 218;
                    break;
                case 108:
                    base = 89;
                    break;
                case 109:
                    base = 75;
                    break;
                case 110:
                    base = 60;
                    break;
                case 111:
                    base = 221;
                    break;
                case 112:
                    base = 143;
                    break;
                case 113:
                    base = 156;
                    break;
                case 114:
                    base = 96;
                    break;
                case 115:
                    base = 76;
                    break;
                case 116:
                    base = 64;
                    break;
                case 117:
                    base = 228;
                    break;
                case 118:
                    base = 233;
                    break;
                case 119:
                    base = 210;
                    break;
                case 120:
                    base = 178;
                    break;
                case 121:
                    base = 56;
                    break;
                case 122:
                    base = 124;
                    break;
                case 123:
                    base = 27;
                    break;
                case 124:
                    base = 147;
                    break;
                case 125:
                    base = 175;
                    break;
                case 126:
                    base = 134;
                    break;
                case 127:
                    base = 127;
                    break;
                case 128:
                    base = 7;
                    break;
                case 129:
                    base = 122;
                    break;
                case 130:
                    base = 2;
                    break;
                case 131:
                    base = 211;
                    break;
                case 132:
                    base = 99;
                    break;
                case 133:
                    base = 148;
                    break;
                case 134:
                    base = 50;
                    break;
                case 135:
                    base = 154;
                    break;
                case 136:
                    base = 111;
                    break;
                case 137:
                    base = 188;
                    break;
                case 138:
                    base = 227;
                    break;
                case 139:
                    base = 44;
                    break;
                case 140:
                    base = 57;
                    break;
                case 141:
                    base = 247;
                    break;
                case 142:
                    base = 54;
                    break;
                case 143:
                    base = 1;
                    break;
                case 144:
                    base = 128;
                    break;
                case 145:
                    base = 26;
                    break;
                case 146:
                    base = 29;
                    break;
                case 147:
                    base = 52;
                    break;
                case 148:
                    base = 112;
                    break;
                case 149:
                    base = 232;
                    break;
                case 150:
                    base = 77;
                    break;
                case 151:
                    base = 42;
                    break;
                case 152:
                    base = 37;
                    break;
                case 153:
                    base = 43;
                    break;
                case 154:
                    base = 225;
                    break;
                case 155:
                    base = 240;
                    break;
                case 156:
                    base = 180;
                    break;
                case 157:
                    base = 59;
                    break;
                case 158:
                    base = 203;
                    break;
                case 159:
                    base = 207;
                    break;
                case 160:
                    base = 62;
                    break;
                case 161:
                    base = 17;
                    break;
                case 162:
                    base = 220;
                    break;
                case 163:
                    base = 252;
                    break;
                case 164:
                    base = 6;
                    break;
                case 165:
                    base = 162;
                    break;
                case 166:
                    base = 84;
                    break;
                case 167:
                    base = 226;
                    break;
                case 168:
                    base = 16;
                    break;
                case 169:
                    base = 15;
                    break;
                case 170:
                    base = 186;
                    break;
                case 171:
                    base = 200;
                    break;
                case 172:
                    base = 237;
                    break;
                case 173:
                    base = 73;
                    break;
                case 174:
                    base = 214;
                    break;
                case 175:
                    base = 189;
                    break;
                case 176:
                    base = 164;
                    break;
                case 177:
                    base = 61;
                    break;
                case 178:
                    base = 74;
                    break;
                case 179:
                    base = 244;
                    break;
                case 180:
                    base = 93;
                    break;
                case 181:
                    base = 149;
                    break;
                case 182:
                    base = 25;
                    break;
                case 183:
                    base = 65;
                    break;
                case 184:
                    base = 86;
                    break;
                case 185:
                    base = 199;
                    break;
                case 186:
                    base = 83;
                    break;
                case 187:
                    base = 87;
                    break;
                case 188:
                    base = 222;
                    break;
                case 189:
                    base = 55;
                    break;
                case 190:
                    base = 241;
                    break;
                case 191:
                    base = 81;
                    break;
                case 192:
                    base = 78;
                    break;
                case 193:
                    base = 72;
                    break;
                case 194:
                    base = 48;
                    break;
                case 195:
                    base = 193;
                    break;
                case 196:
                    base = 150;
                    break;
                case 197:
                    base = 113;
                    break;
                case 198:
                    base = 103;
                    break;
                case 199:
                    base = 91;
                    break;
                case 200:
                    base = 53;
                    break;
                case 201:
                    base = 239;
                    break;
                case 202:
                    base = 13;
                    break;
                case 203:
                    base = 198;
                    break;
                case 204:
                    base = 169;
                    break;
                case 205:
                    base = 105;
                    break;
                case 206:
                    base = 230;
                    break;
                case 207:
                    base = 254;
                    break;
                case 208:
                    base = 125;
                    break;
                case 209:
                    base = 63;
                    break;
                case 210:
                    base = 82;
                    break;
                case 211:
                    base = 179;
                    break;
                case 212:
                    base = 140;
                    break;
                case 213:
                    base = 24;
                    break;
                case 214:
                    base = 108;
                    break;
                case 215:
                    base = 34;
                    break;
                case 216:
                    base = 85;
                    break;
                case 217:
                    base = 121;
                    break;
                case 218:
                    base = 68;
                    break;
                case 219:
                    base = 133;
                    break;
                case 220:
                    base = 80;
                    break;
                case 221:
                    base = 70;
                    break;
                case 222:
                    base = 67;
                    break;
                case 223:
                    base = 12;
                    break;
                case 224:
                    base = 173;
                    break;
                case 225:
                    base = 71;
                    break;
                case 226:
                    base = 165;
                    break;
                case 227:
                    base = 209;
                    break;
                case 228:
                    base = 88;
                    break;
                case 229:
                    base = 49;
                    break;
                case 230:
                    base = 196;
                    break;
                case 231:
                    base = 22;
                    break;
                case 232:
                    base = 215;
                    break;
                case 233:
                    base = 181;
                    break;
                case 234:
                    base = 94;
                    break;
                case 235:
                    base = 137;
                    break;
                case 236:
                    base = 11;
                    break;
                case 237:
                    base = 97;
                    break;
                case 238:
                    base = 176;
                    break;
                case 239:
                    base = 255;
                    break;
                case 240:
                    base = 208;
                    break;
                case 241:
                    base = 129;
                    break;
                case 242:
                    base = 202;
                    break;
                case 243:
                    base = 229;
                    break;
                case 244:
                    base = 158;
                    break;
                case 245:
                    base = 117;
                    break;
                case 246:
                    base = 130;
                    break;
                case 247:
                    base = 163;
                    break;
                case 248:
                    base = 171;
                    break;
                case 249:
                    base = 224;
                    break;
                case 250:
                    base = 206;
                    break;
                case 251:
                    base = 157;
                    break;
                case 252:
                    base = 152;
                    break;
                case 253:
                    base = 101;
                    break;
                case 254:
                    base = 246;
                    break;
                default:
                    base = 139;
                    break;
            }
            // The starting keys come from the length argument: its low byte for even positions and
            // its second byte for odd ones, each minus base and wrapped into 0..255. Example:
            // length 0x1234 with base 100 gives an even key of 52 - 100 + 256 = 208 and an odd key
            // of 18 - 100 + 256 = 174.
            int evenKey = (length & 0xFF) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((length & 0xFFFF) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each run their own rolling key. After a char is XORed, its
            // key becomes that decoded char XORed with the old key rotated right by 3 within 8
            // bits, so each char depends on every earlier char of the same parity.
            for (int i = 0; i < encoded.length; i++) {
                if (i % 2 == 0) {
                    encoded[i] ^= evenKey;
                    evenKey = (encoded[i] ^ ((evenKey >>> 3) | (evenKey << 5))) & 255;
                } else {
                    encoded[i] ^= oddKey;
                    oddKey = (encoded[i] ^ ((oddKey >>> 3) | (oddKey << 5))) & 255;
                }
            }
            // Interned so repeated uses share one String, and cached so this work is done once per
            // slot.
            decodedStrings[index] = new String(encoded).intern();
        }
        return decodedStrings[index];
    }
}
