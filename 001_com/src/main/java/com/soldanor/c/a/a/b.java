package com.soldanor.c.a.a;

/**
 * Exception with a detail message.
 * 
 *
 */
public class b extends com.soldanor.init.BaseException {

    /**
     * Constructor with details.
     * 
     * @param details The details of the failure.
     */
    public b(String details) {
        super(details);
    }
}
