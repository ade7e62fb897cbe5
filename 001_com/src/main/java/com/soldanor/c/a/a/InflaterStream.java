/*
 * Inflates a wrapped stream with a caller-supplied Inflater and ends that inflater on close,
 * because InflaterInputStream.close does not end an inflater it did not create.
 */
package com.soldanor.c.a.a;

import com.soldanor.body.decode.BodyDecoder;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Inflating stream which releases its inflater when closed.
 *
 */
public class InflaterStream extends InflaterInputStream {
    
    final BodyDecoder a;
    
    public InflaterStream(BodyDecoder owner, InputStream stream, Inflater inflater, int size) {
        super(stream, inflater, size);
        
        this.a = owner;
    }
    
    @Override
    public void close() throws IOException {
        // Frees the inflater's native resources before the underlying stream closes.
        inf.end();
        
        super.close();
    }
}
