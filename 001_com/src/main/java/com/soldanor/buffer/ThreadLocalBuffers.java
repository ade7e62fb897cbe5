/*
 * Gives each thread its own AppendBuffer, created with argument 1000 on that thread's first use.
 */
package com.soldanor.buffer;

final class ThreadLocalBuffers extends ThreadLocal<AppendBuffer> {
    @Override
    protected AppendBuffer initialValue() {
        return new AppendBuffer(1000);
    }
}
