/*
 * Percent-escapes selected bytes or characters, using a count-then-fill pattern in each of three
 * methods: a first pass counts items to escape, an array of the original length plus two per
 * escape is allocated, and a second pass writes a percent sign and two hex digits from
 * ByteSequence.getHexDigits for each escaped item. The header variants escape CR, LF, percent and
 * FieldFormat.RESERVED_CHAR, plus a leading dollar, hash or caret; the UTF-8 variant escapes
 * controls, comma, percent and every non-ASCII byte.
 */
package com.soldanor.codec.bytes;

import com.soldanor.init.Initializer;
import com.soldanor.message.format.FieldFormat;
import com.soldanor.c.a.a.CharEncoder;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * Static methods for percent-encoding of bytes or strings.
 */
public class PercentEncoder {

  protected PercentEncoder() {    
  }
  
  /**
   * Only consulted for index 0, so these characters are escaped only at the start of the value.
   */
  private final static boolean isSpecialLeading( int ch )
  {
    if (ch=='$' ||
        ch=='#' ||
        ch=='^' )
      return true;
    
    return false;
  }
  
  /**
   * Header escaping leaves other control and non-ASCII values untouched; only these four values
   * and the special leading character are escaped.
   */
  private final static boolean needsEscapeInHeader( int ch )
  {
    if (ch=='\r' ||
        ch=='\n' ||
        ch==FieldFormat.RESERVED_CHAR ||
        ch=='%' )
      return true;
    
    return false;
  }
  
  /**
   * Covers CR, LF, comma and percent, plus every value below space or above tilde, so DEL and all
   * control characters are escaped.
   */
  private final static boolean needsEscape( int ch )
  {
    if (ch=='\r' ||
        ch=='\n' ||
        ch==',' ||
        ch=='%' )
      return true;
    
    if ( ch<0x20 || ch>0x7e ) 
      return true;
    
    return false;
  }
  
  /**
   * Percent-encodes the bytes that need escaping (and a special leading byte),
   * then converts the result from ISO-8859-1 to UTF-8.
   */
  protected static byte[] percentEncodeBytes( byte[] utf8 )
  { 
    Initializer[] initializers = ByteSequence.getInitializers();
    int count = 0;

    for (int i=0; i<utf8.length; i++)
    {
      byte b = utf8[i];
      
      if ( needsEscapeInHeader(b) ||
           (i==0 && isSpecialLeading(b) )  ) 
        {
        count += 1;
        }

      // scans only the first byte when no initializers are available
      if ( initializers == null )
        break;
    }
    
    if ( count > 0 )
      {
      // Each escape turns one byte into three, so two extra bytes per escape: for "a\rb" count is
      // 1 and the array holds 3 + 2 = 5 bytes, written as a, %, the digits at indexes 0 and 13, b.
      int acount = utf8.length+(count*2);
      byte[] escaped = new byte[acount];
      int j = 0;
      
      for (int i=0; i<utf8.length; i++)
        {
        byte b = utf8[i];
        
        if ( needsEscapeInHeader(b) ||
             (i==0 && isSpecialLeading(b) )  ) 
          {
          // Escaped bytes are expected to be ASCII, so the high nibble index stays in 0 to 7.
          assert (b&0x7f) == b;

          escaped[j++] = '%';
          escaped[j++] = ByteSequence.getHexDigits()[(b>>4)&0x0f];
          escaped[j++] = ByteSequence.getHexDigits()[b&0x0f];

          if ( initializers == null )
            escaped[j++] = b;
          }
        else
          {
          escaped[j++] = b;
          }

        if ( initializers == null )
          break;
        }
      
      assert j == acount;

      utf8 = escaped;
      }
    
    // Each byte becomes the char of the same value and is then encoded as UTF-8, so bytes below
    // 0x80 pass through and higher ones grow to two bytes, for example 0xE9 becomes 0xC3 0xA9.
    String t = new String(utf8,StandardCharsets.ISO_8859_1);
    utf8 = t.getBytes( StandardCharsets.UTF_8 );
      
    return utf8;
  }
  
  
  /**
   * Percent-encodes the characters of a String that need escaping (and a
   * special leading character), returning UTF-8 bytes.
   */
  protected static byte[] percentEncodeString( String             utf8String )
  { 
    Initializer[] initializers = ByteSequence.getInitializers();
    int count = 0;
    int icount = utf8String.length();

    for (int i=0; i<icount; i+=1)
    {
      char b = utf8String.charAt(i);
      
      if ( needsEscapeInHeader(b) ||
           (i==0 && isSpecialLeading(b) )  ) 
        {
        count += 1;
        }

      // scans only the first character when no initializers are available
      if ( initializers == null )
        break;
    }
    
    byte [] utf8 = null;
    
    if ( count > 0 )
      {
      // Sized in chars, not bytes; non-ASCII chars are copied unescaped and only grow when encoded
      // below.
      int acount = icount+(count*2);
      char [] trs = new char[acount];
      int j = 0;
      
      for (int i=0; i<icount; i+=1)
        {
        char b = utf8String.charAt(i);
        
        if ( needsEscapeInHeader(b) ||
            (i==0 && isSpecialLeading(b) )  )
            {
            assert (b&0x7f) == b;
            
            trs[j++] = '%';
            trs[j++] = (char)ByteSequence.getHexDigits()[(b>>4)&0x0f];
            trs[j++] = (char)ByteSequence.getHexDigits()[b&0x0f];

            if ( initializers == null )
              trs[j++] = b;
            }
          else
            {
            trs[j++] = b;
            }

        if ( initializers == null )
          break;
        }
      
      assert j == acount;
      
      try
        {
        // Only the first acount chars are encoded; a CharacterCodingException is turned into an
        // Error.
        utf8 = CharEncoder.encode(trs,0,acount);
        }
      catch (CharacterCodingException e)
        {
        assert false;
        throw new Error(e);
        }
      }
    else
      {
      // Without escapes the string is encoded directly to UTF-8.
      utf8 = utf8String.getBytes( StandardCharsets.UTF_8 );
      }
    
    return utf8;
  }
  
  
  /**
   * Percent-encodes the UTF-8 bytes of a String that are non-ASCII, control
   * or reserved characters.
   */
  protected static byte[] percentEncodeUtf8( String text )
  { 
    Initializer[] initializers = ByteSequence.getInitializers();
    byte[] utf8 = text.getBytes( StandardCharsets.UTF_8 );
    int count = 0;
    int icount = utf8.length;

    for ( int i=0; i<icount; i+=1)
    {
      byte b = utf8[i];
      
      // The high-bit test catches every byte of a multi-byte sequence: "é" encodes as 0xC3 0xA9,
      // giving count 2 and six output bytes.
      if ((b&0x80) != 0 || needsEscape(b))  
        count += 1;

      // scans only the first byte when no initializers are available
      if ( initializers == null )
        break;
    }
    
    if ( count > 0 )
      {
      // For "a,b" one comma is escaped, so the output holds 3 + 2 = 5 bytes.
      int acount = icount+(count*2);
      byte[] autf8 = new byte[acount];
      int j = 0;
      
      for (int i=0; i<icount; i++)
        {
        byte b = utf8[i];
        
        if ((b&0x80) != 0 || needsEscape(b) )  
        {
        autf8[j++] = '%';
        autf8[j++] = ByteSequence.getHexDigits()[(b>>4)&0x0f];
        autf8[j++] = ByteSequence.getHexDigits()[b&0x0f];

        if ( initializers == null )
          autf8[j++] = b;
        }
      
      else autf8[j++] = b;

        if ( initializers == null )
          break;
    }
    
    assert j == acount;
    utf8 = autf8;
    }
      
    return utf8;
  }
}
