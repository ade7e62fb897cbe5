/*
 * Forwards buffer operations to static helpers on BufferPool, always for the pool given at
 * construction, which every call shares. Release, fill and rewind pass the position straight
 * through and return null. writeAt and writeFrom first check that the caller holds the pool's
 * current left or right buffer. They then set a mark on it, release or fill up to the new
 * position, and return that buffer.
 */
package com.soldanor.control.sockets.buffers;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Hook to manipulate a BufferPool content.
 */
class BufferWindow implements BufferOps {
    
    
    final BufferPool pool;
    
    BufferWindow(BufferPool pool) {
        this.pool= pool;
    }

    /**
     * @see BufferOps#release(int)
     */
    @Override
    public ByteBuffer release(int marks) throws IOException {
        BufferPool.release(pool, marks);
        return null;
    }

    /**
     * @see BufferOps#ensureFilled(int)
     */
    @Override
    public ByteBuffer ensureFilled(int newPos) throws IOException {
        boolean debugOff = DebugFlags.isDebugOff();
        if (BufferPool.getBuffer(pool) != null && BufferPool.getBuffer(pool).length > newPos) {
            // the current buffer already covers newPos: fill up to its whole length
            BufferPool.fill(pool, BufferPool.getBuffer(pool).length);
            // With debugging off the call stops after the whole-length fill; with debugging on it
            // also fills to newPos.
            if (debugOff) {
                return null;
            }
        }
        BufferPool.fill(pool, newPos);
        return null;
    }

    /**
     * @see BufferOps#rewind(int)
     */
    @Override
    public ByteBuffer rewind(int newPos) throws IOException {
        BufferPool.rewind(pool, newPos);
        return null;
    }

    /**
     * @see BufferOps#writeAt(java.nio.ByteBuffer, int)
     */
    @Override
    public ByteBuffer writeAt(ByteBuffer buffer, int newPos) throws IOException {
        // The check compares references, so an equal but distinct ByteBuffer still throws.
        if (BufferPool.getLeft(pool) == null || BufferPool.getLeft(pool).getBuffer() != buffer) throw new IllegalStateException();
        BufferPool.getLeft(pool).setMark(newPos, 0);
        BufferPool.release(pool, newPos);        
        return BufferPool.getLeft(pool).getBuffer();
    }

    /**
     * @see BufferOps#writeFrom(java.nio.ByteBuffer, int)
     */
    @Override
    public ByteBuffer writeFrom(ByteBuffer buffer, int newPos) throws IOException {
        if (BufferPool.getRight(pool) == null || BufferPool.getRight(pool).getBuffer() != buffer) throw new IllegalStateException();
        BufferPool.getRight(pool).setMark(newPos, 2);
        BufferPool.fill(pool, newPos);
        return BufferPool.getRight(pool).getBuffer();        
    }
    
    

}
