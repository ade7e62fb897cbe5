package com.soldanor.codec.bytes;

/** An object whose only property is a char, 
 * bound to a byte value. */
public class CharCode {
    
    private char character;
    private byte byteValue;
    
    /**
     * Creates an object bound to the specified character. 
     * The byte value corresponds to the lower eight bits of the integer value 
     * of the passed char: (byte)character
     *  
     * @param character Any char.
     */
    public CharCode(char character) {
        this.character = character;
        this.byteValue = (byte)character;
    }
    
    public final char getCharacter() {
        return this.character;
    }
    
    /** Returns the value of the lower eight bits of the integer value of 
     * the character with which the object was instantiated. */
    public final byte getByteValue() {
        return this.byteValue;
    }
}
