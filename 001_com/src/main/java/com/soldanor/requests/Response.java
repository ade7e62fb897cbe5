package com.soldanor.requests;

/**
 * The response to a {@link Request}.
 */
public interface Response {
}
