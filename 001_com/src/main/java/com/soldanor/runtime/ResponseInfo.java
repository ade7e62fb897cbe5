package com.soldanor.runtime;

/**
 * What is known of a response besides its content.
 */
public final class ResponseInfo {
}
