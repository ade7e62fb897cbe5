/*
 * Encodes events with the private data of protected string arguments written out in full, while
 * the event itself stays unchanged. encode wraps each event in a view that delegates every call to
 * it, except the argument array and the formatted message, which are rebuilt from the containers'
 * private data. Filters and other appenders that see the original event still get the protected
 * text.
 */
package com.soldanor.logback;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.LoggerContextVO;

import com.soldanor.logback_bridge.PrivateStringContainer;

import java.util.Map;

import org.slf4j.Marker;
import org.slf4j.helpers.MessageFormatter;

public class PatternLayoutEncoderSupportingPrivateData extends PatternLayoutEncoder {

    /**
     * A read-only view over one event; it owns only the disclosed argument array.
     */
    private static class DisclosedLoggingEvent implements ILoggingEvent {

        private final ILoggingEvent ref;
        private Object[] disclosedArgArray;

        public DisclosedLoggingEvent(ILoggingEvent ref) {
            this.ref = ref;
            // Computed once per wrapper, so repeated calls during encoding reuse the same array.
            this.disclosedArgArray = discloseArgArray(ref.getArgumentArray());
        }

        private static Object[] discloseArgArray(Object[] baseArgArray) {
            if (baseArgArray == null) {
                return baseArgArray;
            }

            int i;

            // Finds the first argument that is a protecting container. For [a, c1 (not
            // protecting), c2 (protecting), x], i ends at 2; if there is none, i equals the
            // length.
            for (i = 0; (i < baseArgArray.length)
                    && (! (baseArgArray[i] instanceof PrivateStringContainer) 
                            || ! ((PrivateStringContainer) baseArgArray[i]).isProtecting()); i++) {

            }
            // When nothing is protecting, the original array itself is returned. That lets
            // getFormattedMessage detect the case by identity and reuse the event's text.
            if (i < baseArgArray.length) {
                // time to replace with true data
                Object[] disclosedArgArray = new Object[baseArgArray.length];

                int j;
                // Arguments before i are copied as they are. For [a, c1, c2, c3] the result is [a,
                // c1, data of c2, data of c3].
                for (j = 0; j < i; j++) {
                    disclosedArgArray[j] = baseArgArray[j];
                }
                // From the first protecting container on, every container is unwrapped, even
                // non-protecting ones.
                for (j = i; j < baseArgArray.length; j++) {
                    if (baseArgArray[j] instanceof PrivateStringContainer) {
                        disclosedArgArray[j] = ((PrivateStringContainer) baseArgArray[j]).getPrivateData();
                    } else {
                        disclosedArgArray[j] = baseArgArray[j];
                    }
                }
                return disclosedArgArray;
            } else {
                return baseArgArray;
            }
        }

        // delegation methods

        @Override
        public String getThreadName() {
            return ref.getThreadName();
        }

        @Override
        public Level getLevel() {
            return ref.getLevel();
        }

        @Override
        public String getMessage() {
            return ref.getMessage();
        }

        @Override
        public Object[] getArgumentArray() {
            return disclosedArgArray;
        }

        @Override
        public String getFormattedMessage() {
            // The original event keeps its protected text for filters and other appenders.
            if (disclosedArgArray == ref.getArgumentArray()) {
                return ref.getFormattedMessage();
            }
            // Re-formats the event's message pattern with slf4j's formatter, filling the
            // placeholders from the disclosed arguments.
            return MessageFormatter.arrayFormat(ref.getMessage(), disclosedArgArray).getMessage();
        }

        @Override
        public String getLoggerName() {
            return ref.getLoggerName();
        }

        @Override
        public LoggerContextVO getLoggerContextVO() {
            return ref.getLoggerContextVO();
        }

        @Override
        public IThrowableProxy getThrowableProxy() {
            return ref.getThrowableProxy();
        }

        @Override
        public StackTraceElement[] getCallerData() {
            return ref.getCallerData();
        }

        @Override
        public boolean hasCallerData() {
            return ref.hasCallerData();
        }

        @Override
        public Marker getMarker() {
            return ref.getMarker();
        }

        @Override
        public Map<String, String> getMDCPropertyMap() {
            return ref.getMDCPropertyMap();
        }

        @Override
        @Deprecated
        public Map<String, String> getMdc() {
            return ref.getMdc();
        }

        @Override
        public long getTimeStamp() {
            return ref.getTimeStamp();
        }

        @Override
        public void prepareForDeferredProcessing() {
            ref.prepareForDeferredProcessing();
        }
    }

    @Override
    public byte[] encode(ILoggingEvent event) {
        // A new wrapper is built per call, and the original event is never modified.
        return super.encode(new DisclosedLoggingEvent(event));
    }


}
