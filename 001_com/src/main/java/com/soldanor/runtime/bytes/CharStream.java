package com.soldanor.runtime.bytes;

import java.io.Writer;

/**
 * A stream of characters written into a buffer of bytes in some charset.
 */
public abstract class CharStream extends Writer {
}
