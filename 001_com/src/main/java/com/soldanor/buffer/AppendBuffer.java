package com.soldanor.buffer;

final class AppendBuffer extends ByteSlice {
  private int position = 0;

  public AppendBuffer(int size) {
    // implicit empty ByteSlice
    super(new byte[size], 0, 0, null);
  }

  public int remaining2() {
    // returns how much can be appended
    return data.length - position - remaining();
  }

  private void compact() {
    // relocate data to [position, position+remaining]
    if (readPos > position) {
      if (!isEmpty()) System.arraycopy(data, readPos, data, position, remaining());
      writePos = position + remaining();
      readPos = position;
    }
  }

  public int append(ByteSlice buffer) {
    // returns how much has been appended
    compact();
    var  slices  = getStrings();
    var totalLen = remaining() + buffer.remaining();

    int bytes = (buffer.remaining() <= remaining2()) ?
                (slices != null ? remaining2() : buffer.remaining())
                : remaining2();

    System.arraycopy(buffer.data, buffer.readPos, data, writePos, bytes);
    buffer.readPos = buffer.readPos + bytes;
    writePos = writePos + bytes;

    assert remaining() + buffer.remaining() == totalLen;

    return bytes;
  }

  @Override
  public SliceView skip(int length) {
    assert length <= remaining();
    if ((readPos - position) > remaining2()) compact();
    position = readPos + length;
    return super.skip(length);
  }


  public void reset2() {
    // rewind read and write positions to the start of the content
    readPos = position;
    writePos = position;
  }
}
