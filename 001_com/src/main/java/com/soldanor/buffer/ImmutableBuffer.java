/*
 * Presents a byte array, or an offset and length within one, as a slice whose readable range is
 * that whole span. Package-private constructors take a ConstructorTag, and the public one wraps
 * the bytes returned by a ByteSource.
 */
package com.soldanor.buffer;

import com.soldanor.codec.bytes.ByteSource;

/**
 * Immutable {@link SliceView} over a byte array.
 */
public final class ImmutableBuffer extends ByteSlice implements SliceView {
  /** A buffer with no bytes. */
  public static final ImmutableBuffer EMPTY = new ImmutableBuffer(new byte[0]);

  private ImmutableBuffer(byte[] data) {
    super(data, 0, data.length, null);
  }

  private ImmutableBuffer(byte[] data, int offset, int length) {
    super(data, offset, length, null);
  }

  ImmutableBuffer(byte[] data, ConstructorTag tag) {
    this(data);
  }

  ImmutableBuffer(byte[] data, int offset, int length, ConstructorTag tag) {
    this(data, offset, length);
  }

  public ImmutableBuffer(ByteSource source) {
    this(source.getBytes());
  }

  @Override
  public byte[] takeAll() {
    // When the readable range spans the whole array, the backing array itself is returned without
    // copying, after the slice is marked fully read. Any other range goes through the superclass.
    if ((readPos) == 0 && writePos == data.length) {
      readPos = writePos; // make sure all is read
      return data;
    } else return super.takeAll();
  }


  @Override
  public ByteSlice sliceRead(int length) {
    return this;
  }
}
