package com.soldanor.c.a.a;

/**
 * Exception with a detail message.
 *
 */
public class a extends com.soldanor.init.BaseException {

    /**
     * Constructor with details.
     * 
     * @param details The details of the failure.
     */
    public a(String details) {
        super(details);
    }
}
