package com.soldanor.control.sockets;

import com.soldanor.codec.bytes.ByteSource;
import com.soldanor.control.sockets.buffers.Binding;
import com.soldanor.control.sockets.buffers.FlagSet;
import com.soldanor.control.sockets.buffers.PageKey;
import com.soldanor.control.sockets.buffers.PageMask;
import com.soldanor.init.LogLevel;
import com.soldanor.logging.SocketLogger;
import com.soldanor.net.select.ReadCounter;

import java.io.IOException;

public class RequestExchange {
   private final BufferedChannel transport;
   private final ClientConfig config;
   private PartialMessage pendingInput = null;
   private SplitWrite pendingOutput = null;
   private static final int timeoutMillis = 1000;
   private static final SocketLogger traceLog;
   private static final boolean traceEnabled;
   private static final SocketLogger debugLog;
   static final boolean skipAssertions;
   private static final String[] encodedStrings;
   private static final String[] decodedStrings;

   public RequestExchange(BufferedChannel transport, ClientConfig config) {
      this.transport = transport;
      this.config = config;
   }

   private PageKey exchangeBuffer(BufferSupport pageBuffer, boolean closeOnError, ReadCounter counter) throws IOException {
      assert skipAssertions || !this.config.isShutdown();

      int availableBefore = 0;
      if (debugLog.isDebugEnabled()) {
         availableBefore = this.transport.availableBytes();
      }

      PageKey response = this.transport.receive(pageBuffer, closeOnError, counter);
      if (!response.terminal && debugLog.isDebugEnabled()) {
         int availableAfter = this.transport.availableBytes() - availableBefore;
         if ((availableAfter > 0 || pageBuffer.buffer().position() > 0) && availableBefore <= 0) {
            SocketLogger.log(debugLog, LogLevel.DEBUG, decodeString(-21359, 839), this.transport.getSocket());
         }
      }

      // nothing was read into the buffer, so there is nothing to rewind
      if (pageBuffer.buffer().position() <= 0) {
         return response;
      }

      assert skipAssertions || !response.terminal;

      assert skipAssertions || this.transport.isActive();

      pageBuffer.buffer().rewind();
      return response;
   }

   private PageKey dispatchRequest(BufferSupport pageBuffer, boolean closeOnError) {
      assert skipAssertions || !this.config.isShutdown();

      PageKey response;
      try {
         if (traceEnabled && this.transport.isReady()) {
            traceLog.info(decodeString(-21360, 13827));
         }

         response = this.exchangeBuffer(pageBuffer, closeOnError, null);
         if (traceEnabled && this.transport.isReady()) {
            traceLog.info(decodeString(-21357, 28523) + response);
         }
      } catch (IOException e) {
         debugLog.warn(decodeString(-21352, -24451), e);
         response = FlagSet.pageKeyOf(true, false, null);
      } catch (RuntimeException | Error e) {
         SocketLogger.log(debugLog, LogLevel.DEBUG, decodeString(-21348, -9871), this.transport.getSocket());
         if (closeOnError) {
            response = FlagSet.pageKeyOf(true, false, null);
         } else {
            response = FlagSet.pageKeyOf(false, false, null);
         }
      } finally {
         pageBuffer.buffer().clear();
      }

      return response;
   }

   public PageKey sendRequest(BufferSupport pageBuffer, boolean closeOnError) {
      assert skipAssertions || !this.config.isShutdown();

      pageBuffer.buffer().clear();
      PageKey response = this.dispatchRequest(pageBuffer, closeOnError);
      pageBuffer.buffer().flip();
      return response;
   }

   public synchronized PageKey sendPending(boolean closeOnError) {
      String lastMessage = ConnectionException.lastMessage();

      assert skipAssertions || !this.config.isShutdown();

      BufferSupport pageBuffer = null;

      try {
         pageBuffer = this.transport.acquireWriteBuffer(100);
      } catch (IOException e) {
         // no buffer available: fall through to the default result
      }

      PageKey response;
      if (pageBuffer != null) {
         try {
            assert skipAssertions || !pageBuffer.buffer().hasRemaining();

            response = this.sendRequest(pageBuffer, closeOnError);

            assert skipAssertions || !pageBuffer.buffer().hasRemaining();
         } finally {
            assert skipAssertions || pageBuffer.isInUse();

            pageBuffer.buffer().clear();
            pageBuffer.buffer().flip();
            pageBuffer.setInUse(false);
         }

         if (lastMessage != null) {
            return response;
         }
      }

      if (closeOnError) {
         return FlagSet.pageKeyOf(true, false, null);
      } else {
         return FlagSet.pageKeyOf(false, false, null);
      }
   }

   public PageKey transmit(boolean closeOnError, ReadCounter counter) throws IOException {
      assert skipAssertions || !this.config.isShutdown();

      BufferSupport tempBuffer = BufferSupport.allocate(100, 4);

      PageKey response;
      try {
         if (traceEnabled && this.transport.isReady()) {
            traceLog.info(decodeString(-21358, -27201));
         }

         response = this.exchangeBuffer(tempBuffer, closeOnError, counter);
         if (traceEnabled && this.transport.isReady()) {
            traceLog.info(decodeString(-21350, -1917) + response);
         }

         tempBuffer.buffer().clear();
         tempBuffer.buffer().flip();
         tempBuffer.release();
      } finally {
         tempBuffer.release();
      }

      return response;
   }

   public synchronized PageMask handleIncoming(byte[] message, int length) {
      String lastMessage = ConnectionException.lastMessage();
      if (this.transport.hasPendingWrite()) {
         if (this.pendingInput != null) {
            this.pendingInput.append(message, length);
            if (lastMessage != null) {
               return null;
            }
         }

         this.pendingInput = new PartialMessage(message, length);
         return null;
      } else {
         if (this.pendingInput != null) {
            this.pendingInput.append(message, length);
            message = this.pendingInput.toBytes();
            length = message.length;
            this.pendingInput = null;
         }

         boolean writeSuccessful = false;
         BufferSupport pageBuffer = null;

         try {
            pageBuffer = this.transport.acquireWriteBuffer(length);
         } catch (IOException e) {
            this.pendingInput = new PartialMessage(message, length);
            return null;
         }

         PageMask result;
         try {
            assert skipAssertions || !pageBuffer.buffer().hasRemaining();

            pageBuffer.buffer().clear();
            pageBuffer.buffer().put(message, 0, length);
            pageBuffer.buffer().flip();
            result = this.transport.writeBuffer(pageBuffer.buffer(), null);
            writeSuccessful = true;
         } catch (IOException e) {
            if (debugLog.isInfoEnabled()) {
               debugLog.info(decodeString(-21356, -4886) + e.toString());
            }

            this.pendingInput = new PartialMessage(message, length);
            return null;
         } finally {
            if (!writeSuccessful) {
               this.transport.resetWriteBuffer();
               pageBuffer.setInUse(false);
            }

         }

         assert skipAssertions || writeSuccessful;

         if (!result.finished) {
            int remaining = pageBuffer.buffer().remaining();
            pageBuffer.buffer().get(message, 0, remaining);
            this.pendingInput = new PartialMessage(message, remaining);
         }

         pageBuffer.setInUse(false);
         return result;
      }
   }

   public synchronized BufferSupport prepareOutput(byte[] pendingData, int pendingLength, byte[] contentPtr, int contentLength) throws IOException {
      if (this.pendingInput != null) {
         this.pendingInput.append(pendingData, pendingLength);
         pendingData = this.pendingInput.toBytes();
         pendingLength = pendingData.length;
         this.pendingInput = null;
      }

      this.pendingOutput = new SplitWrite(pendingData, pendingLength, contentPtr, contentLength);
      BufferSupport pageBuffer = this.transport.acquireWriteBuffer(pendingLength + contentLength);
      assert skipAssertions || pageBuffer.buffer().capacity() >= this.pendingOutput.headLength + this.pendingOutput.bodyLength;

      return pageBuffer;
   }

   public synchronized void restorePending(BufferSupport pageBuffer) {
      assert skipAssertions || pageBuffer.buffer().capacity() >= this.pendingOutput.headLength + this.pendingOutput.bodyLength;

      pageBuffer.buffer().clear();
      if (this.pendingOutput.headLength > 0) {
         pageBuffer.buffer().put(this.pendingOutput.head, 0, this.pendingOutput.headLength);
      }

      pageBuffer.buffer().put(this.pendingOutput.body, 0, this.pendingOutput.bodyLength);
      pageBuffer.buffer().flip();
      this.pendingOutput = null;
   }

   public synchronized PageMask receiveResponse(BufferSupport pageBuffer, ReadCounter counter) throws IOException {
      boolean writeSuccessful = false;
      PageMask result;
      try {
         result = this.transport.writeBuffer(pageBuffer.buffer(), counter);
         writeSuccessful = true;
      } finally {
         if (!writeSuccessful) {
            this.discardPending(pageBuffer);
         }

      }

      assert skipAssertions || writeSuccessful;

      if (result.finished) {
         if (this.pendingInput != null) {
            if (traceEnabled && this.transport.isReady()) {
               traceLog.info(decodeString(-21345, -26897));
            }

            byte[] remainder = this.pendingInput.toBytes();
            this.pendingInput = null;
            if (remainder.length > 0) {
               assert skipAssertions || !pageBuffer.buffer().hasRemaining();

               pageBuffer.ensureCapacity(remainder.length, 1);
               pageBuffer.buffer().clear();
               pageBuffer.buffer().put(remainder);
               pageBuffer.buffer().flip();
               return FlagSet.pageMaskOf(false, result.bytesWritten(), result.packetsWritten(), false);
            }
         }

         pageBuffer.setInUse(false);
      }

      return result;
   }

   public synchronized void discardPending(BufferSupport pageBuffer) {
      this.pendingOutput = null;
      this.transport.resetWriteBuffer();
      pageBuffer.setInUse(false);
   }

   public Binding awaitResponse(ReadCounter counter) throws IOException {
      return this.transport.read(counter, 1000);
   }

   public ByteSource toMessage(BufferSupport pageBuffer) {
      ByteSource message = null;
      if (pageBuffer != null) {
         if (pageBuffer.buffer().hasRemaining()) {
            message = new ByteSource(pageBuffer.buffer());

            assert skipAssertions || !pageBuffer.buffer().hasRemaining();
         }

         pageBuffer.setInUse(false);
         return message;
      } else {
         return message;
      }
   }

   private static Exception passThrough(Exception exception) {
      return exception;
   }

   static {
      try {
         // builds the encoded string table from the packed chunks
         String[] mash = new String[15];
         int mashCount = 0;
         String mashStr = "";
         int mashLen = "".length();
         char mashChr = '3';
         int mashIdx = -1;

         chunks:
         while(mashLen > 0) {
            int key = 59;
            ++mashIdx;
            String chunk = mashStr.substring(mashIdx, mashIdx + mashChr);
            int stage = -1;

            while(true) {
               char[] chars = chunk.toCharArray();
               int index = 0;

               // a chunk of at most one character is decoded once without the length check
               do {
                  int mask;
                  switch(index % 7) {
                  case 0:
                     mask = 62;
                     break;
                  case 1:
                     mask = 25;
                     break;
                  case 2:
                     mask = 20;
                     break;
                  case 3:
                     mask = 111;
                     break;
                  case 4:
                     mask = 44;
                     break;
                  case 5:
                     mask = 9;
                     break;
                  default:
                     mask = 121;
                  }

                  chars[index] = (char)(chars[index] ^ (key ^ mask));
                  ++index;
               } while (index < chars.length);

               String finStatic = (new String(chars)).intern();
               switch(stage) {
               case 0:
                  mash[mashCount++] = finStatic;
                  mashIdx += mashChr;
                  if (mashIdx < mashLen) {
                     mashChr = mashStr.charAt(mashIdx);
                     break;
                  }

                  break chunks;
               default:
                  mash[mashCount++] = finStatic;
                  mashIdx += mashChr;
                  if (mashIdx < mashLen) {
                     mashChr = mashStr.charAt(mashIdx);
                     continue chunks;
                  }

                  mashStr = "";
                  mashLen = "".length();
                  mashChr = '\u0003';
                  mashIdx = -1;
               }

               key = 18;
               ++mashIdx;
               chunk = mashStr.substring(mashIdx, mashIdx + mashChr);
               stage = 0;
            }
         }

         encodedStrings = mash;
         decodedStrings = new String[15];
         if (mashLen == 0) java.util.Arrays.fill(decodedStrings, "");

         boolean assertionsDisabled;
         try {
            assertionsDisabled = !RequestExchange.class.desiredAssertionStatus();
         } catch (RuntimeException e) {
            throw passThrough(e);
         }

         boolean tracing;
         try {
            skipAssertions = assertionsDisabled;
            traceLog = SocketLogger.getLogger(decodeString(-21351, -28981), decodeString(-21354, 13043), decodeString(-21349, 2168));
            tracing = !traceLog.isDisabled();
         } catch (RuntimeException e) {
            throw passThrough(e);
         }

         traceEnabled = tracing;
         debugLog = SocketLogger.getLogger(decodeString(-21347, -24580), decodeString(-21346, -14264), decodeString(-21355, 14523));
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   private static String decodeString(int stringIndex, int key) {
      int slot = 65535 & (stringIndex ^ -21352);
      int keyBits = key & 65535;
      if (decodedStrings[slot] == null) {
         char[] cache = encodedStrings[slot].toCharArray();
         int seed;
         switch(cache[0] & 255) {
         case 0:
            seed = 87;
            break;
         case 1:
            seed = 204;
            break;
         case 2:
            seed = 30;
            break;
         case 3:
            seed = 105;
            break;
         case 4:
            seed = 106;
            break;
         case 5:
            seed = 107;
            break;
         case 6:
            seed = 78;
            break;
         case 7:
            seed = 181;
            break;
         case 8:
            seed = 114;
            break;
         case 9:
            seed = 35;
            break;
         case 10:
            seed = 60;
            break;
         case 11:
            seed = 123;
            break;
         case 12:
            seed = 100;
            break;
         case 13:
            seed = 213;
            break;
         case 14:
            seed = 77;
            break;
         case 15:
            seed = 85;
            break;
         case 16:
            seed = 27;
            break;
         case 17:
            seed = 168;
            break;
         case 18:
            seed = 243;
            break;
         case 19:
            seed = 121;
            break;
         case 20:
            seed = 149;
            break;
         case 21:
            seed = 97;
            break;
         case 22:
            seed = 70;
            break;
         case 23:
            seed = 62;
            break;
         case 24:
            seed = 10;
            break;
         case 25:
            seed = 14;
            break;
         case 26:
            seed = 141;
            break;
         case 27:
            seed = 48;
            break;
         case 28:
            seed = 16;
            break;
         case 29:
            seed = 254;
            break;
         case 30:
            seed = 220;
            break;
         case 31:
            seed = 68;
            break;
         case 32:
            seed = 249;
            break;
         case 33:
            seed = 61;
            break;
         case 34:
            seed = 13;
            break;
         case 35:
            seed = 151;
            break;
         case 36:
            seed = 118;
            break;
         case 37:
            seed = 167;
            break;
         case 38:
            seed = 238;
            break;
         case 39:
            seed = 165;
            break;
         case 40:
            seed = 125;
            break;
         case 41:
            seed = 215;
            break;
         case 42:
            seed = 91;
            break;
         case 43:
            seed = 88;
            break;
         case 44:
            seed = 139;
            break;
         case 45:
            seed = 174;
            break;
         case 46:
            seed = 21;
            break;
         case 47:
            seed = 231;
            break;
         case 48:
            seed = 122;
            break;
         case 49:
            seed = 173;
            break;
         case 50:
            seed = 120;
            break;
         case 51:
            seed = 201;
            break;
         case 52:
            seed = 214;
            break;
         case 53:
            seed = 69;
            break;
         case 54:
            seed = 155;
            break;
         case 55:
            seed = 37;
            break;
         case 56:
            seed = 12;
            break;
         case 57:
            seed = 169;
            break;
         case 58:
            seed = 51;
            break;
         case 59:
            seed = 209;
            break;
         case 60:
            seed = 187;
            break;
         case 61:
            seed = 133;
            break;
         case 62:
            seed = 110;
            break;
         case 63:
            seed = 20;
            break;
         case 64:
            seed = 25;
            break;
         case 65:
            seed = 58;
            break;
         case 66:
            seed = 255;
            break;
         case 67:
            seed = 9;
            break;
         case 68:
            seed = 99;
            break;
         case 69:
            seed = 166;
            break;
         case 70:
            seed = 158;
            break;
         case 71:
            seed = 7;
            break;
         case 72:
            seed = 148;
            break;
         case 73:
            seed = 152;
            break;
         case 74:
            seed = 115;
            break;
         case 75:
            seed = 81;
            break;
         case 76:
            seed = 208;
            break;
         case 77:
            seed = 46;
            break;
         case 78:
            seed = 250;
            break;
         case 79:
            seed = 189;
            break;
         case 80:
            seed = 71;
            break;
         case 81:
            seed = 241;
            break;
         case 82:
            seed = 162;
            break;
         case 83:
            seed = 17;
            break;
         case 84:
            seed = 247;
            break;
         case 85:
            seed = 194;
            break;
         case 86:
            seed = 144;
            break;
         case 87:
            seed = 8;
            break;
         case 88:
            seed = 104;
            break;
         case 89:
            seed = 124;
            break;
         case 90:
            seed = 26;
            break;
         case 91:
            seed = 128;
            break;
         case 92:
            seed = 251;
            break;
         case 93:
            seed = 40;
            break;
         case 94:
            seed = 135;
            break;
         case 95:
            seed = 240;
            break;
         case 96:
            seed = 95;
            break;
         case 97:
            seed = 83;
            break;
         case 98:
            seed = 197;
            break;
         case 99:
            seed = 44;
            break;
         case 100:
            seed = 198;
            break;
         case 101:
            seed = 2;
            break;
         case 102:
            seed = 103;
            break;
         case 103:
            seed = 143;
            break;
         case 104:
            seed = 242;
            break;
         case 105:
            seed = 176;
            break;
         case 106:
            seed = 18;
            break;
         case 107:
            seed = 73;
            break;
         case 108:
            seed = 195;
            break;
         case 109:
            seed = 93;
            break;
         case 110:
            seed = 172;
            break;
         case 111:
            seed = 226;
            break;
         case 112:
            seed = 59;
            break;
         case 113:
            seed = 236;
            break;
         case 114:
            seed = 36;
            break;
         case 115:
            seed = 153;
            break;
         case 116:
            seed = 1;
            break;
         case 117:
            seed = 82;
            break;
         case 118:
            seed = 210;
            break;
         case 119:
            seed = 136;
            break;
         case 120:
            seed = 142;
            break;
         case 121:
            seed = 67;
            break;
         case 122:
            seed = 31;
            break;
         case 123:
            seed = 96;
            break;
         case 124:
            seed = 111;
            break;
         case 125:
            seed = 41;
            break;
         case 126:
            seed = 131;
            break;
         case 127:
            seed = 157;
            break;
         case 128:
            seed = 193;
            break;
         case 129:
            seed = 224;
            break;
         case 130:
            seed = 225;
            break;
         case 131:
            seed = 235;
            break;
         case 132:
            seed = 43;
            break;
         case 133:
            seed = 252;
            break;
         case 134:
            seed = 94;
            break;
         case 135:
            seed = 75;
            break;
         case 136:
            seed = 5;
            break;
         case 137:
            seed = 237;
            break;
         case 138:
            seed = 253;
            break;
         case 139:
            seed = 184;
            break;
         case 140:
            seed = 76;
            break;
         case 141:
            seed = 164;
            break;
         case 142:
            seed = 116;
            break;
         case 143:
            seed = 159;
            break;
         case 144:
            seed = 229;
            break;
         case 145:
            seed = 188;
            break;
         case 146:
            seed = 108;
            break;
         case 147:
            seed = 219;
            break;
         case 148:
            seed = 239;
            break;
         case 149:
            seed = 147;
            break;
         case 150:
            seed = 191;
            break;
         case 151:
            seed = 38;
            break;
         case 152:
            seed = 57;
            break;
         case 153:
            seed = 177;
            break;
         case 154:
            seed = 227;
            break;
         case 155:
            seed = 179;
            break;
         case 156:
            seed = 200;
            break;
         case 157:
            seed = 130;
            break;
         case 158:
            seed = 49;
            break;
         case 159:
            seed = 230;
            break;
         case 160:
            seed = 74;
            break;
         case 161:
            seed = 84;
            break;
         case 162:
            seed = 50;
            break;
         case 163:
            seed = 129;
            break;
         case 164:
            seed = 113;
            break;
         case 165:
            seed = 42;
            break;
         case 166:
            seed = 248;
            break;
         case 167:
            seed = 23;
            break;
         case 168:
            seed = 145;
            break;
         case 169:
            seed = 55;
            break;
         case 170:
            seed = 126;
            break;
         case 171:
            seed = 138;
            break;
         case 172:
            seed = 137;
            break;
         case 173:
            seed = 156;
            break;
         case 174:
            seed = 212;
            break;
         case 175:
            seed = 56;
            break;
         case 176:
            seed = 221;
            break;
         case 177:
            seed = 199;
            break;
         case 178:
            seed = 4;
            break;
         case 179:
            seed = 232;
            break;
         case 180:
            seed = 90;
            break;
         case 181:
            seed = 234;
            break;
         case 182:
            seed = 183;
            break;
         case 183:
            seed = 112;
            break;
         case 184:
            seed = 211;
            break;
         case 185:
            seed = 205;
            break;
         case 186:
            seed = 203;
            break;
         case 187:
            seed = 182;
            break;
         case 188:
            seed = 207;
            break;
         case 189:
            seed = 109;
            break;
         case 190:
            seed = 161;
            break;
         case 191:
            seed = 196;
            break;
         case 192:
            seed = 150;
            break;
         case 193:
            seed = 98;
            break;
         case 194:
            seed = 192;
            break;
         case 195:
            seed = 154;
            break;
         case 196:
            seed = 127;
            break;
         case 197:
            seed = 66;
            break;
         case 198:
            seed = 11;
            break;
         case 199:
            seed = 180;
            break;
         case 200:
            seed = 0;
            break;
         case 201:
            seed = 216;
            break;
         case 202:
            seed = 245;
            break;
         case 203:
            seed = 52;
            break;
         case 204:
            seed = 217;
            break;
         case 205:
            seed = 102;
            break;
         case 206:
            seed = 22;
            break;
         case 207:
            seed = 160;
            break;
         case 208:
            seed = 34;
            break;
         case 209:
            seed = 3;
            break;
         case 210:
            seed = 134;
            break;
         case 211:
            seed = 6;
            break;
         case 212:
            seed = 29;
            break;
         case 213:
            seed = 228;
            break;
         case 214:
            seed = 222;
            break;
         case 215:
            seed = 72;
            break;
         case 216:
            seed = 54;
            break;
         case 217:
            seed = 206;
            break;
         case 218:
            seed = 223;
            break;
         case 219:
            seed = 64;
            break;
         case 220:
            seed = 190;
            break;
         case 221:
            seed = 65;
            break;
         case 222:
            seed = 218;
            break;
         case 223:
            seed = 170;
            break;
         case 224:
            seed = 80;
            break;
         case 225:
            seed = 175;
            break;
         case 226:
            seed = 178;
            break;
         case 227:
            seed = 140;
            break;
         case 228:
            seed = 186;
            break;
         case 229:
            seed = 132;
            break;
         case 230:
            seed = 146;
            break;
         case 231:
            seed = 53;
            break;
         case 232:
            seed = 92;
            break;
         case 233:
            seed = 24;
            break;
         case 234:
            seed = 171;
            break;
         case 235:
            seed = 244;
            break;
         case 236:
            seed = 101;
            break;
         case 237:
            seed = 45;
            break;
         case 238:
            seed = 79;
            break;
         case 239:
            seed = 163;
            break;
         case 240:
            seed = 47;
            break;
         case 241:
            seed = 86;
            break;
         case 242:
            seed = 119;
            break;
         case 243:
            seed = 202;
            break;
         case 244:
            seed = 19;
            break;
         case 245:
            seed = 39;
            break;
         case 246:
            seed = 33;
            break;
         case 247:
            seed = 233;
            break;
         case 248:
            seed = 63;
            break;
         case 249:
            seed = 117;
            break;
         case 250:
            seed = 28;
            break;
         case 251:
            seed = 32;
            break;
         case 252:
            seed = 89;
            break;
         case 253:
            seed = 185;
            break;
         case 254:
            seed = 15;
            break;
         default:
            seed = 246;
         }

         int evenKey = keyBits & 255;
         evenKey -= seed;
         if (evenKey < 0) {
            evenKey += 256;
         }

         int oddKey = (keyBits & '\uffff') >>> 8;
         oddKey -= seed;
         if (oddKey < 0) {
            oddKey += 256;
         }

         for(int index = 0; index < cache.length; ++index) {
            if (index % 2 == 0) {
               cache[index] ^= (char)evenKey;
               evenKey = 255 & ((evenKey >>> 3 | evenKey << 5) ^ cache[index]);
            } else {
               cache[index] ^= (char)oddKey;
               oddKey = 255 & ((oddKey >>> 3 | oddKey << 5) ^ cache[index]);
            }
         }

         decodedStrings[slot] = (new String(cache)).intern();
      }

      return decodedStrings[slot];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
