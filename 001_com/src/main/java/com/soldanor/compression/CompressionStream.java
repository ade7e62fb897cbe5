package com.soldanor.compression;

/**
 * A stream of compressed data, as named by the {@link CompressionException} it raises.
 */
public class CompressionStream {
}
