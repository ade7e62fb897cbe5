package com.soldanor.async.internal;

/**
 * Simple mutable counter for parallel tasks.
 */
class Counter {
    
    public int count;
    
}
