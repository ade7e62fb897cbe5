/*
 * Turns relative file names given to logback file appenders and rolling policies into absolute
 * paths under the directory held by the bridge. complete does the resolution, and the nested
 * appender classes pass setFile and setRollingPolicy values through it as the configuration sets
 * them.
 */
package com.soldanor.logback;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingPolicy;
import ch.qos.logback.core.rolling.RollingPolicyBase;

import com.soldanor.logback_bridge.RelativeFileAppenderBridge;

import java.io.File;

/**
 * File appenders that resolve relative file names and rolling file name
 * patterns against the logging configuration directory.
 *
 * <br><br> <b>Implementation note:</b>
 * This class cannot compile unless logback libraries are in the classpath.
 *
 */
public class RelativeFileAppenders {

    private static RelativeFileAppenderBridge getBridge() {
        return RelativeFileAppenderBridge.getMyInstance();
    }

    private static String complete(String pathName) {
        String lsConfDir = getBridge().getLsConfDir();
        // With no directory set, names pass through unchanged and stay relative to the working
        // directory.
        if (lsConfDir == null) {
            return pathName;
        }
        if (new File(pathName).isAbsolute()) {
            return pathName;
        } else {
            // For example, directory "/opt/conf" and name "logs/app.log" give
            // "/opt/conf/logs/app.log".
            return new File(lsConfDir, pathName).getAbsolutePath();
        }
    }

    private static RollingPolicy completeRollingPolicy(RollingPolicy policy) {
        // Policies that are not RollingPolicyBase are returned untouched.
        if (policy instanceof RollingPolicyBase) {
            RollingPolicyBase policyToComplete = (RollingPolicyBase) policy;

            // A started policy is stopped and restarted around the change, so it starts again with
            // the completed pattern.
            boolean wasStarted = policyToComplete.isStarted();
            if (wasStarted) {
                policyToComplete.stop();
            }
            policyToComplete.setFileNamePattern(complete(policyToComplete.getFileNamePattern()));
            if (wasStarted) {
                policyToComplete.start();
            }
        }
        return policy;
    }


    public static class FileAppender extends ch.qos.logback.core.FileAppender<ILoggingEvent> {
        @Override
        public synchronized void setFile(String file) {
            super.setFile(complete(file));
        }
    }

    public static class RollingFileAppender extends ch.qos.logback.core.rolling.RollingFileAppender<ILoggingEvent> {
        @Override
        public synchronized void setFile(String file) {
            super.setFile(complete(file));
        }

        @Override
        public void setRollingPolicy(RollingPolicy policy) {
            super.setRollingPolicy(completeRollingPolicy(policy));
        }
    }



}
