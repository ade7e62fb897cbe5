/*
 * Holds five int values as package-visible, non-final fields, all set together by the constructor.
 */
package com.soldanor.compression;

class Symbol {
    int code;
    int length;
    int offset;
    int extra;
    int value;

    Symbol(int code, int length, int offset, int extra, int value) {
        this.code = code;
        this.length = length;
        this.offset = offset;
        this.extra = extra;
        this.value = value;
    }

}
