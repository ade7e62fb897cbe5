/*
 * Circular doubly linked list built around a fixed sentinel node: insert links a node right after
 * the sentinel, and poll or peekFirst take the node before it, so nodes leave in the order they
 * were inserted. Each node records the list that owns it, which lets insert refuse a node already
 * in some list and lets remove refuse a node owned by another list.
 */
package com.soldanor.codec.bytes;

/** A circular linked list for nodes of class {@link RingNode}. */
public class RingList {
    
    private final RingNode sentinel;
    private int size = 0;
    
    public RingList() {
        sentinel = new RingNode();
        RingNode.setOwner(sentinel, this);
        RingNode.setNext(sentinel, sentinel);
        RingNode.setPrev(sentinel, sentinel);
    }
    
    public boolean insert(RingNode node) {
        if (RingNode.getOwner(node) != null) {
            return false;
        } else {
            RingNode.setOwner(node, this);
            RingNode.setPrev(node, sentinel);
            RingNode.setNext(node, RingNode.getNext(sentinel));
            RingNode.setPrev(RingNode.getNext(sentinel), node);
            RingNode.setNext(sentinel, node);
            size++;
            return true;
        }
    }
    
    public boolean remove(RingNode node) {
        if (RingNode.getOwner(node) != this) {
            return false;
        } else {
            // Splice the node out by joining its neighbours, then clear its links and owner so it
            // can be inserted again.
            RingNode.setNext(RingNode.getPrev(node), RingNode.getNext(node));
            RingNode.setPrev(RingNode.getNext(node), RingNode.getPrev(node));
            RingNode.setNext(node, null);
            RingNode.setPrev(node, null);
            RingNode.setOwner(node, null);
            size--;
            return true;
        }
    }
    
    public boolean isEmpty() {
        // With no nodes, the sentinel links to itself.
        return RingNode.getPrev(sentinel) == sentinel;
    }
    
    public RingNode peekFirst() {
        if (RingNode.getPrev(sentinel) == sentinel) {
            return null;
        } else {
            return RingNode.getPrev(sentinel);
        }
    }
    
    public RingNode poll() {
        if (RingNode.getPrev(sentinel) == sentinel) {
            return null;
        } else {
            RingNode node = RingNode.getPrev(sentinel);
            remove(node);
            return node;
        }
    }
    
    public int size() {
        return size;
    }
    
    /**
     * Package-level so RingNode can tell where the ring ends.
     */
    static RingNode getSentinel(RingList ringList) {
        return ringList.sentinel;
    }
}
