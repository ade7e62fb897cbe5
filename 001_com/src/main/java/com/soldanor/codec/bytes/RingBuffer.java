/*
 * FIFO queue of objects in a circular array that doubles when full: offer writes at tail, and poll
 * and peek read at head. A head of -1 marks it empty and a tail of -1 marks it full, since equal
 * indexes could mean either.
 */
package com.soldanor.codec.bytes;

public class RingBuffer {
    
    private Object[] elements;
    private int head;
    private int tail;
    
    public RingBuffer(int initialSize) {
        // A size of zero or less falls back to ten slots.
        elements = new Object[initialSize > 0 ? initialSize : 10];
        head = -1;
        tail = 0;
    }
    
    public final boolean isEmpty() {
        return head == -1;
    }
    
    public void offer(Object item) {
        // tail == -1 means the buffer is full: double its capacity
        if (tail == -1) {
            Object[] newElements = new Object[elements.length * 2];
            // Unroll the ring oldest item first, so head becomes 0 and tail becomes the old
            // length.
            System.arraycopy(elements, head, newElements, 0, elements.length - head);
            if (head > 0) {
                System.arraycopy(elements, 0, newElements, elements.length - head, head);
            }
            System.arraycopy(newElements, elements.length, elements, 0, elements.length);
            head = 0;
            tail = elements.length;
            elements = newElements;
        }
        elements[tail] = item;
        if (head == -1) {
            head = tail;
        }
        tail++;
        if (tail == elements.length) {
            tail = 0;
        }
        // Tail has caught up with head, so mark the buffer full and the next offer will grow it.
        if (tail == head) {
            tail = -1;
        }
    }
    
    public Object poll() {
        if (head == -1) {
            return null;
        }
        Object item = elements[head];
        elements[head] = null;
        // Taking the head item frees its slot, which ends the full state, so tail points at that
        // slot.
        if (tail == -1) {
            tail = head;
        }
        head++;
        if (head == elements.length) {
            head = 0;
        }
        // The last item was taken, so reset to the empty state.
        if (head == tail) {
            head = -1;
            tail = 0;
        }
        return item;
    }
    
    public final Object peek() {
        if (head == -1) {
            return null;
        }
        return elements[head];
    }
}
