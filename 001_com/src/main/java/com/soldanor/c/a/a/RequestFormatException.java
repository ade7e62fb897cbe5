package com.soldanor.c.a.a;

/**
 * Exception carrying a token and a flag.
 *
 */
public class RequestFormatException extends com.soldanor.init.BaseException {
    
    private final String c;
    private final boolean d;
    
    /**
     * Constructor with the flag cleared.
     * 
     * @param token The token causing this failure, if any. May be null.
     * @param details The details of the failure.
     */
    public RequestFormatException(String token, String details) {
        super(details);
        
        this.c = token;
        this.d = false;
    }
    
    /**
     * Constructor with an explicit flag.
     * 
     * @param token The token causing this failure, if any. May be null.
     * @param caseSensitive The flag returned by {@link #c()}.
     * @param details The details of the failure.
     */
    public RequestFormatException(String token, boolean caseSensitive, String details) {
        super(details);
        
        this.c = token;
        this.d = caseSensitive;
    }
    
    /**
     * Getter of the stored token.
     * 
     * @return The stored token.
     */
    public String a() {
        return c;
    }
    
    /**
     * Getter of the stored flag.
     *     
     * @return The stored flag.
     */
    public boolean c() {
        return d;
    }
}
