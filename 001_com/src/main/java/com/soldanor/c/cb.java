package com.soldanor.c;

class cb implements com.soldanor.f.ValueParser<java.lang.Boolean> 
{
    final StringMatcher a;
    cb(StringMatcher matcher) {
        a = matcher;
    }
    
    //-----------------------------------------------------------------//
    //                               Methods                           //
    //-----------------------------------------------------------------//
    @Override
    public Boolean a(String value) {
        // Autoboxed from the matcher's primitive result, so this never returns null.
        return a.a(value);
    }
}
