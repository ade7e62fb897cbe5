/*
 * Node of a circular doubly linked list of ByteSlice buffers; a new node links to itself in both
 * directions, so on its own it forms a one-element ring that callers splice into others through
 * the setters. Static accessors mirror the instance ones, and the static setters return the value
 * they assign so a link can be set and used in one expression.
 */
package com.soldanor.buffer;

final class BufferNode {
    private ByteSlice buffer;
    private BufferNode previous;
    private BufferNode next;

    private BufferNode(ByteSlice buffer) {
        this.buffer = buffer;
        this.previous = this;
        this.next = this;
    }

    BufferNode(ByteSlice buffer, ConstructorTag tag) {
        this(buffer);
    }

    BufferNode getNext() {
        return next;
    }

    void setNext(BufferNode next) {
        this.next = next;
    }

    BufferNode getPrevious() {
        return previous;
    }

    void setPrevious(BufferNode previous) {
        this.previous = previous;
    }

    ByteSlice getBuffer() {
        return buffer;
    }

    void setBuffer(ByteSlice buffer) {
        this.buffer = buffer;
    }

    static BufferNode setNext(BufferNode node, BufferNode next) {
        return node.next = next;
    }

    static BufferNode setPrevious(BufferNode node, BufferNode previous) {
        return node.previous = previous;
    }

    static BufferNode getPrevious(BufferNode node) {
        return node.previous;
    }

    static ByteSlice getBuffer(BufferNode node) {
        return node.buffer;
    }

    static BufferNode getNext(BufferNode node) {
        return node.next;
    }

    static ByteSlice setBuffer(BufferNode node, ByteSlice buffer) {
        return node.buffer = buffer;
    }

}
