package com.soldanor.c.a.a;

/**
 * Exception carrying a key, a status code, a reason and a flag.
 *
 */
public class FieldException extends com.soldanor.init.BaseException {
    
    final String c;
    
    final int d;
    
    final String e;
    
    final boolean f;
    
    /**
     * Constructor with the flag cleared.
     * 
     * @param key The failed key.
     * @param status The status code.
     * @param reason The reason description.
     * @param details The exception details.
     */
    public FieldException(String key, int status, String reason, String details) {
        super(details);
        
        this.d = status;
        this.e = reason;
        this.c = key;
        this.f = false;
    }

    /**
     * Constructor with an explicit flag.
     * 
     * @param key The failed key.
     * @param status The status code.
     * @param reason The reason description.
     * @param retryable The flag returned by {@link #e()}.
     * @param details The exception details.
     */
    public FieldException(String key, int status, String reason, boolean retryable, String details) {
        super(details);
        
        this.d = status;
        this.e = reason;
        this.c = key;
        this.f = retryable;
    }
    
    /**
     * Getter of the stored code.
     * 
     * @return The stored code.
     */
    public int a() {
        return d;
    }
    
    /**
     * Getter of the stored reason description.
     * 
     * @return The reason description.
     */
    public String c() {
        return e;
    }
    
    /**
     * Getter of the stored key.
     * 
     * @return The stored key.
     */
    public String d() {
        return c;
    }
    
    /**
     * Getter of the stored flag.
     * 
     * @return The stored flag.
     */
    public boolean e() {
        return f;
    }
}
