package com.soldanor.subscription2.util;

/**
 * Logs for a subscription; nothing reads it, only a subscription entry holds one.
 */
public interface LogHelper {
}
