package com.soldanor.requests;

/**
 * A request told to a {@link RequestListener}.
 */
public interface Request {
}
