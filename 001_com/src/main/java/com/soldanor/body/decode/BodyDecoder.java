package com.soldanor.body.decode;

import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.TypeKey;
import com.soldanor.runtime.bytes.ByteBuilder;
import com.soldanor.logging.LoggerFactory;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

public final class BodyDecoder {

   private final String url;
   private final LoggerFactory log;
   private final ValueList encodings;
   private int limit;
   private int remaining;
   private int bytesPerChar;
   private byte[] pending;
   private StringBuilder buffer;
   private ByteBuilder overflow;
   private final Charset charset;
   private static TypeKey<Charset> charsetKey;
   private static final String[] strings;
   private static final String[] stringCache;


   static {
      // Unpacks the encoded string table: two blocks of length-prefixed segments, each with its own key
      String[] decoded = new String[33];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char segmentLength = '\u0006';
      int pos = -1;
      int blockKey = 60;
      boolean lastBlock = false;

      while(true) {
         if(packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
         pos++;
         char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;

         do {
            int key;
            switch(index % 7) {
            case 0:
               key = 90;
               break;
            case 1:
               key = 42;
               break;
            case 2:
               key = 10;
               break;
            case 3:
               key = 32;
               break;
            case 4:
               key = 72;
               break;
            case 5:
               key = 83;
               break;
            default:
               key = 72;
            }

            chars[index] = (char)(chars[index] ^ (blockKey ^ key));
         } while(++index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         if((pos += segmentLength) < packedLength) {
            segmentLength = packed.charAt(pos);
            continue;
         }

         if(lastBlock) {
            break;
         }

         packed = "";
         packedLength = packed.length();
         segmentLength = '\u0015';
         pos = -1;
         blockKey = 13;
         lastBlock = true;
      }

      strings = decoded;
      stringCache = new String[33];
      charsetKey = new CharsetKey();
   }

   public BodyDecoder(ClientSession session, String url) throws com.soldanor.c.a.a.RequestFormatException, com.soldanor.c.a.a.FieldException {
      this.encodings = session.getPendingItems();

      Response contentType;
      try {
         contentType = session.fetchValue();
      } catch (EncodeException e) {
         throw new com.soldanor.c.a.a.RequestFormatException(url, decryptString(5308, 31573) + e.getMessage());
      }

      if(contentType != null) {
         this.charset = contentType.getParameter(charsetKey);
         if(this.charset == null) {
            throw new com.soldanor.c.a.a.FieldException(url, 501, decryptString(5288, 28066), decryptString(5287, 10479) + contentType.abbreviate(100));
         }
      } else {
         this.charset = StandardCharsets.ISO_8859_1;
      }

      this.url = url;
      this.log = session.log;
   }

   public void start(StringBuilder stringBuilder, long length, int maxLength) throws com.soldanor.c.a.a.FieldException {
      this.buffer = stringBuilder;
      this.limit = maxLength;
      int[] flags = Flags.get();
      float maxBytesPerChar = this.charset.newEncoder().maxBytesPerChar();
      if(maxBytesPerChar > 1.0F && flags == null) {
         this.bytesPerChar = (int)Math.ceil((double)maxBytesPerChar);
      } else {
         this.bytesPerChar = 1;
      }

      if(length != -1L) {
         this.checkLimit(length, this.encodings != null);
      }

      this.remaining = (int)length;
   }

   public boolean isLengthUnknown() {
      return this.remaining == -1;
   }

   public byte[] getPending() {
      return this.pending;
   }

   // Returns the position just after the first CRLF found after start, or start if there is none
   private int findLineEnd(byte[] data, int start, int end) {
      int[] flags = Flags.get();
      assert start < end;

      for(int pos = start + 1; pos < end; ++pos) {
         if(data[pos - 1] == 13 && data[pos] == 10) {
            return pos + 1;
         }

         if(flags != null) {
            break;
         }
      }

      return start;
   }

   private int parseChunkSize(byte[] data, int start, int end) throws com.soldanor.c.a.a.FieldException, com.soldanor.c.a.a.RequestFormatException {
      assert start <= end;

      String line = new String(data, start, end - start, StandardCharsets.US_ASCII);
      int extension = line.indexOf(';');
      if(extension != -1) {
         line = line.substring(0, extension);
      }

      long size;
      try {
         size = Long.parseLong(line, 16);
      } catch (NumberFormatException e) {
         throw new com.soldanor.c.a.a.RequestFormatException(this.url, true, decryptString(5293, 14442) + e.toString());
      }

      this.checkLimit(size, this.encodings != null);
      return (int)size;
   }

   // Skips trailer lines up to the empty line; returns start if that line is not complete yet
   private int skipEmptyLines(byte[] data, int start, int end) {
      int pos = start;

      while(true) {
         int next = this.findLineEnd(data, pos, end);
         if(next == pos) {
            return start;
         }

         if(next == pos + 2) {
            return next;
         }

         pos = next;
      }
   }

   // Parses one chunk of a chunked body; returns the position after it, or -1 when more data is needed
   public int decode(byte[] data, int start, int end, boolean ownsArray) throws com.soldanor.c.a.a.FieldException, com.soldanor.c.a.a.RequestFormatException {
      int[] flags = Flags.get();
      assert start < end;

      if(this.pending != null) {
         byte[] combined = new byte[this.pending.length + (end - start)];
         System.arraycopy(this.pending, 0, combined, 0, this.pending.length);
         System.arraycopy(data, start, combined, this.pending.length, end - start);
         // distance between a position in the combined array and the same byte in data
         int shift = this.pending.length - start;
         assert end + shift == combined.length;

         byte[] saved = this.pending;
         boolean completed = false;
         try {
            this.pending = null;
            int result = this.decode(combined, 0, combined.length, true);
            completed = true;
            if(result == -1) {
               return -1;
            }

            assert result - shift > start;
            return result - shift;
         } finally {
            if(!completed) {
               this.pending = saved;
            }
         }
      }

      int lineEnd = this.findLineEnd(data, start, end);
      parse: {
         if(lineEnd == start) {
            break parse;
         }

         assert start + 2 <= lineEnd && lineEnd <= end;
         int size = this.parseChunkSize(data, start, lineEnd - 2);
         if(size == 0) {
            int trailerEnd = this.skipEmptyLines(data, lineEnd, end);
            if(trailerEnd != lineEnd) {
               this.append(data, lineEnd, 0, true);
               this.remaining = this.buffer.length();
               return trailerEnd;
            }

            if(flags == null) {
               break parse;
            }
         }

         if(size > end - (lineEnd + 2)) {
            break parse;
         }

         int chunkEnd = lineEnd + size + 2;
         if(this.findLineEnd(data, lineEnd + size, end) != chunkEnd) {
            throw new com.soldanor.c.a.a.RequestFormatException(this.url, true, decryptString(5294, -11969));
         }

         this.append(data, lineEnd, size, false);
         return chunkEnd;
      }

      // incomplete chunk: keep the bytes for the next call
      if(ownsArray) {
         this.pending = data;
         if(flags == null) {
            return -1;
         }
      }

      this.pending = new byte[end - start];
      System.arraycopy(data, start, this.pending, 0, end - start);
      return -1;
   }

   public void append(byte[] data, int offset, int count, boolean last) throws com.soldanor.c.a.a.FieldException, com.soldanor.c.a.a.RequestFormatException {
      int[] flags = Flags.get();
      int originalLength = this.buffer.length();

      if(this.bytesPerChar == 1 && this.encodings == null) {
         // single-byte charset and no content encoding: the bytes go straight to the buffer
         if(this.remaining != -1) {
            this.buffer.ensureCapacity(this.remaining);
         }

         if(this.remaining == -1) {
            this.checkLimit((long)(this.buffer.length() + count), this.encodings != null);
         }

         if(count <= 0) {
            return;
         }

         if(this.log.isDebugEnabled()) {
            this.log.debug(decryptString(5309, 29001) + count);
         }

         this.appendChars(data, offset, count);
         if(flags == null) {
            return;
         }
      }

      boolean appended = false;
      if(this.overflow == null && last) {
         // the whole body arrived at once, so it is converted without collecting it first
         if(this.encodings != null) {
            if(this.log.isDebugEnabled()) {
               this.log.debug(decryptString(5280, 23634) + count);
            }

            ByteCursor decoded = this.chooseDecoder(data, offset, count, this.encodings);
            this.appendChars(ByteCursor.getData(decoded), ByteCursor.getPosition(decoded), ByteCursor.getLimit(decoded));
            appended = flags == null;
         }

         if(!appended) {
            if(this.log.isDebugEnabled()) {
               this.log.debug(decryptString(5296, -6413) + count);
            }

            this.appendChars(data, offset, count);
            appended = flags == null;
         }
      }

      if(!appended) {
         allocation:
         if(this.overflow == null) {
            if(this.remaining != -1) {
               this.overflow = new ByteBuilder(this.remaining);
               if(flags == null) {
                  break allocation;
               }
            }

            if(count * 2L > this.limit) {
               this.overflow = new ByteBuilder(this.limit);
               if(flags == null) {
                  break allocation;
               }
            }

            this.overflow = new ByteBuilder(count * 2);
         }

         if(this.remaining == -1) {
            this.checkLimit((long)(this.overflow.size() + count), this.encodings != null);
         }

         this.overflow.write(data, offset, count);
         boolean plainLog = this.encodings == null;
         if(!plainLog && this.log.isDebugEnabled()) {
            this.log.debug(decryptString(5295, -24267) + count);
            plainLog = flags != null;
         }

         if(plainLog && this.log.isDebugEnabled()) {
            this.log.debug(decryptString(5291, 2337) + count);
         }

         if(last) {
            boolean plain = this.encodings == null;
            if(!plain) {
               ByteCursor decoded = this.chooseDecoder(this.overflow.getBuffer(), 0, this.overflow.size(), this.encodings);
               this.appendChars(ByteCursor.getData(decoded), ByteCursor.getPosition(decoded), ByteCursor.getLimit(decoded));
               plain = flags != null;
            }

            if(plain) {
               this.appendChars(this.overflow.getBuffer(), 0, this.overflow.size());
            }
         }
      }

      if(last) {
         // the decoded text must still fit the limit, otherwise it is dropped again
         boolean withinLimit = false;
         try {
            this.checkLimit(0L, false);
            withinLimit = true;
         } finally {
            if(!withinLimit) {
               this.buffer.setLength(originalLength);
            }
         }
      }
   }

   private ByteCursor chooseDecoder(byte[] data, int offset, int count, ValueList contentEncodings) throws com.soldanor.c.a.a.FieldException, com.soldanor.c.a.a.RequestFormatException {
      if(contentEncodings == null || contentEncodings.isEmpty() || contentEncodings.matchesSingle(decryptString(5290, -12509))) {
         return new ByteCursor(this, data, offset, count, null);
      }

      if(contentEncodings.matchesSingle(decryptString(5297, 11615)) || contentEncodings.matchesSingle(decryptString(5299, 23573))) {
         return this.inflate(data, offset, count, true);
      }

      if(contentEncodings.matchesSingle(decryptString(5307, 30861))) {
         return this.inflate(data, offset, count, false);
      }

      Response header = contentEncodings.getValue();
      this.log.warn(decryptString(5306, -29139) + header.abbreviate(100) + decryptString(5302, 23546));
      if(this.url == decryptString(5304, 4537)) {
         throw new com.soldanor.c.a.a.FieldException(this.url, 415, decryptString(5282, 24751), decryptString(5281, -21266) + header.abbreviate(100));
      }

      throw new com.soldanor.c.a.a.FieldException(this.url, 501, decryptString(5305, 5511), decryptString(5285, -3273) + header.abbreviate(100));
   }

   private ByteCursor inflate(byte[] data, int offset, int count, boolean gzip) throws com.soldanor.c.a.a.FieldException, com.soldanor.c.a.a.RequestFormatException {
      ByteArrayInputStream input = new ByteArrayInputStream(data, offset, count);
      int[] flags = Flags.get();
      byte[] chunk = new byte[count];
      ByteBuilder output = new ByteBuilder(count);

      try {
         InputStream stream;
         if(gzip) {
            stream = new GZIPInputStream(input, count);
         } else {
            stream = new com.soldanor.c.a.a.InflaterStream(this, input, new Inflater(), count);
         }

         try (InputStream decompressor = stream) {
            do {
               int read = decompressor.read(chunk, 0, count);
               if(read == -1 && flags == null) {
                  break;
               }

               this.checkLimit(output.size() + count, false);
               output.write(chunk, 0, read);
            } while(flags == null);
         }
      } catch (IOException e) {
         throw new com.soldanor.c.a.a.RequestFormatException(this.url, true, decryptString(5298, -30347) + e.getMessage());
      }

      return new ByteCursor(this, output.getBuffer(), 0, output.size(), null);
   }

   private void appendChars(byte[] data, int offset, int count) {
      this.buffer.append(new String(data, offset, count, this.charset));
   }

   private void checkLimit(long size, boolean encoded) throws com.soldanor.c.a.a.FieldException {
      int length = this.buffer.length();
      int[] flags = Flags.get();
      int free = this.limit - length;
      long capacity;
      if(free < 0) {
         capacity = -1L;
         if(flags != null) {
            capacity = (long)free * this.bytesPerChar;
         }
      } else {
         capacity = (long)free * this.bytesPerChar;
      }

      if(encoded) {
         size -= 100L;
      }

      if(size <= capacity) {
         return;
      }

      String kind;
      if(encoded) {
         kind = decryptString(5311, 27982);
      } else {
         kind = decryptString(5300, 3846);
      }

      String estimate;
      if(size > 0L) {
         estimate = length + size / (long)this.bytesPerChar + decryptString(5301, -27472);
         if(flags != null) {
            estimate = length + "";
         }
      } else {
         estimate = length + "";
      }

      this.log.warn(decryptString(5283, -7552) + estimate + decryptString(5284, -25143) + kind + decryptString(5310, -28867));
      if(this.url == decryptString(5289, 6290)) {
         throw new com.soldanor.c.a.a.FieldException(this.url, 413, decryptString(5267, 497), true, decryptString(5286, -14796));
      }

      throw new com.soldanor.c.a.a.FieldException(this.url, 500, decryptString(5292, 4409), true, decryptString(5303, 25540));
   }

   // Decodes an entry of the string table on first use and caches it
   private static String decryptString(int id, int seed) {
      int index = (id ^ 0x14b3) & 0xffff;
      if(stringCache[index] == null) {
         char[] chars = strings[index].toCharArray();
         int key;
         switch(chars.length == 0 ? 0 : chars[0] & 0xff) {
         case 0: key = 201; break;
         case 1: key = 83; break;
         case 2: key = 13; break;
         case 3: key = 47; break;
         case 4: key = 166; break;
         case 5: key = 252; break;
         case 6: key = 30; break;
         case 7: key = 20; break;
         case 8: key = 212; break;
         case 9: key = 227; break;
         case 10: key = 159; break;
         case 11: key = 116; break;
         case 12: key = 12; break;
         case 13: key = 149; break;
         case 14: key = 165; break;
         case 15: key = 86; break;
         case 16: key = 131; break;
         case 17: key = 72; break;
         case 18: key = 117; break;
         case 19: key = 6; break;
         case 20: key = 206; break;
         case 21: key = 196; break;
         case 22: key = 242; break;
         case 23: key = 70; break;
         case 24: key = 26; break;
         case 25: key = 141; break;
         case 26: key = 129; break;
         case 27: key = 58; break;
         case 28: key = 185; break;
         case 29: key = 153; break;
         case 30: key = 69; break;
         case 31: key = 236; break;
         case 32: key = 7; break;
         case 33: key = 28; break;
         case 34: key = 146; break;
         case 35: key = 84; break;
         case 36: key = 251; break;
         case 37: key = 155; break;
         case 38: key = 249; break;
         case 39: key = 137; break;
         case 40: key = 176; break;
         case 41: key = 4; break;
         case 42: key = 112; break;
         case 43: key = 181; break;
         case 44: key = 127; break;
         case 45: key = 118; break;
         case 46: key = 177; break;
         case 47: key = 178; break;
         case 48: key = 226; break;
         case 49: key = 191; break;
         case 50: key = 164; break;
         case 51: key = 197; break;
         case 52: key = 218; break;
         case 53: key = 79; break;
         case 54: key = 88; break;
         case 55: key = 24; break;
         case 56: key = 190; break;
         case 57: key = 232; break;
         case 58: key = 11; break;
         case 59: key = 74; break;
         case 60: key = 8; break;
         case 61: key = 81; break;
         case 62: key = 49; break;
         case 63: key = 248; break;
         case 64: key = 246; break;
         case 65: key = 0; break;
         case 66: key = 163; break;
         case 67: key = 114; break;
         case 68: key = 125; break;
         case 69: key = 198; break;
         case 70: key = 240; break;
         case 71: key = 52; break;
         case 72: key = 48; break;
         case 73: key = 200; break;
         case 74: key = 5; break;
         case 75: key = 194; break;
         case 76: key = 193; break;
         case 77: key = 132; break;
         case 78: key = 63; break;
         case 79: key = 40; break;
         case 80: key = 241; break;
         case 81: key = 142; break;
         case 82: key = 174; break;
         case 83: key = 59; break;
         case 84: key = 140; break;
         case 85: key = 170; break;
         case 86: key = 182; break;
         case 87: key = 189; break;
         case 88: key = 175; break;
         case 89: key = 122; break;
         case 90: key = 162; break;
         case 91: key = 71; break;
         case 92: key = 130; break;
         case 93: key = 37; break;
         case 94: key = 138; break;
         case 95: key = 247; break;
         case 96: key = 42; break;
         case 97: key = 143; break;
         case 98: key = 136; break;
         case 99: key = 139; break;
         case 100: key = 228; break;
         case 101: key = 62; break;
         case 102: key = 22; break;
         case 103: key = 21; break;
         case 104: key = 235; break;
         case 105: key = 80; break;
         case 106: key = 215; break;
         case 107: key = 184; break;
         case 108: key = 89; break;
         case 109: key = 213; break;
         case 110: key = 255; break;
         case 111: key = 254; break;
         case 112: key = 96; break;
         case 113: key = 93; break;
         case 114: key = 82; break;
         case 115: key = 124; break;
         case 116: key = 98; break;
         case 117: key = 100; break;
         case 118: key = 207; break;
         case 119: key = 156; break;
         case 120: key = 10; break;
         case 121: key = 238; break;
         case 122: key = 253; break;
         case 123: key = 99; break;
         case 124: key = 60; break;
         case 125: key = 211; break;
         case 126: key = 105; break;
         case 127: key = 222; break;
         case 128: key = 210; break;
         case 129: key = 64; break;
         case 130: key = 92; break;
         case 131: key = 50; break;
         case 132: key = 231; break;
         case 133: key = 237; break;
         case 134: key = 85; break;
         case 135: key = 19; break;
         case 136: key = 25; break;
         case 137: key = 160; break;
         case 138: key = 18; break;
         case 139: key = 123; break;
         case 140: key = 17; break;
         case 141: key = 154; break;
         case 142: key = 87; break;
         case 143: key = 120; break;
         case 144: key = 27; break;
         case 145: key = 15; break;
         case 146: key = 45; break;
         case 147: key = 91; break;
         case 148: key = 78; break;
         case 149: key = 169; break;
         case 150: key = 94; break;
         case 151: key = 179; break;
         case 152: key = 106; break;
         case 153: key = 161; break;
         case 154: key = 188; break;
         case 155: key = 172; break;
         case 156: key = 2; break;
         case 157: key = 97; break;
         case 158: key = 203; break;
         case 159: key = 221; break;
         case 160: key = 36; break;
         case 161: key = 54; break;
         case 162: key = 38; break;
         case 163: key = 171; break;
         case 164: key = 77; break;
         case 165: key = 29; break;
         case 166: key = 209; break;
         case 167: key = 217; break;
         case 168: key = 150; break;
         case 169: key = 104; break;
         case 170: key = 119; break;
         case 171: key = 9; break;
         case 172: key = 102; break;
         case 173: key = 39; break;
         case 174: key = 219; break;
         case 175: key = 65; break;
         case 176: key = 144; break;
         case 177: key = 101; break;
         case 178: key = 44; break;
         case 179: key = 55; break;
         case 180: key = 151; break;
         case 181: key = 61; break;
         case 182: key = 168; break;
         case 183: key = 147; break;
         case 184: key = 145; break;
         case 185: key = 208; break;
         case 186: key = 56; break;
         case 187: key = 66; break;
         case 188: key = 135; break;
         case 189: key = 41; break;
         case 190: key = 167; break;
         case 191: key = 148; break;
         case 192: key = 53; break;
         case 193: key = 128; break;
         case 194: key = 75; break;
         case 195: key = 43; break;
         case 196: key = 110; break;
         case 197: key = 157; break;
         case 198: key = 103; break;
         case 199: key = 90; break;
         case 200: key = 1; break;
         case 201: key = 192; break;
         case 202: key = 205; break;
         case 203: key = 223; break;
         case 204: key = 23; break;
         case 205: key = 108; break;
         case 206: key = 67; break;
         case 207: key = 134; break;
         case 208: key = 233; break;
         case 209: key = 32; break;
         case 210: key = 73; break;
         case 211: key = 95; break;
         case 212: key = 186; break;
         case 213: key = 14; break;
         case 214: key = 202; break;
         case 215: key = 16; break;
         case 216: key = 245; break;
         case 217: key = 126; break;
         case 218: key = 225; break;
         case 219: key = 199; break;
         case 220: key = 244; break;
         case 221: key = 216; break;
         case 222: key = 31; break;
         case 223: key = 46; break;
         case 224: key = 230; break;
         case 225: key = 224; break;
         case 226: key = 187; break;
         case 227: key = 180; break;
         case 228: key = 57; break;
         case 229: key = 113; break;
         case 230: key = 133; break;
         case 231: key = 3; break;
         case 232: key = 76; break;
         case 233: key = 229; break;
         case 234: key = 35; break;
         case 235: key = 173; break;
         case 236: key = 33; break;
         case 237: key = 250; break;
         case 238: key = 234; break;
         case 239: key = 111; break;
         case 240: key = 34; break;
         case 241: key = 204; break;
         case 242: key = 214; break;
         case 243: key = 68; break;
         case 244: key = 243; break;
         case 245: key = 115; break;
         case 246: key = 183; break;
         case 247: key = 220; break;
         case 248: key = 107; break;
         case 249: key = 195; break;
         case 250: key = 239; break;
         case 251: key = 158; break;
         case 252: key = 51; break;
         case 253: key = 152; break;
         case 254: key = 121; break;
         default: key = 109; break;
         }

         int evenKey = (seed & 0xff) - key;
         if(evenKey < 0) {
            evenKey += 256;
         }

         int oddKey = ((seed & 0xffff) >>> 8) - key;
         if(oddKey < 0) {
            oddKey += 256;
         }

         for(int pos = 0; pos < chars.length; pos++) {
            if(pos % 2 == 0) {
               chars[pos] = (char)(chars[pos] ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
            } else {
               chars[pos] = (char)(chars[pos] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
            }
         }

         stringCache[index] = (new String(chars)).intern();
      }

      return stringCache[index];
   }

}
