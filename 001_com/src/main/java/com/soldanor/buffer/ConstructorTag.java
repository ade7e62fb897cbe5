/*
 * Empty marker type used as an extra constructor parameter, which BufferNode and ByteSlice ignore.
 */
package com.soldanor.buffer;

class ConstructorTag {
    ConstructorTag() {
    }
}
