package com.soldanor.dispatch;

/**
 * Matches the authorization rules of one client access mode.
 */
interface Matcher {
}
