/*
 * Node for RingList that keeps its own links and owner; the list edits them through package-level
 * static accessors, while callers can only walk the ring.
 */
package com.soldanor.codec.bytes;

/** A node for circular linked lists of class {@link RingList}. */
public class RingNode {
    
    private RingNode next = null;
    private RingNode prev = null;
    private RingList owner = null;
    
    /**
     * A node is detached when no list owns it, whether it was never inserted or has been removed.
     */
    public boolean isDetached() {
        return owner == null;
    }
    
    /**
     * Walks toward newer nodes and gives null when detached or when the neighbour is the sentinel,
     * so the newest node has no previous node.
     */
    public RingNode prevNode() {
        if (owner == null) {
            return null;
        } else if (prev == RingList.getSentinel(owner)) {
            return null;
        } else {
            return prev;
        }
    }
    
    /**
     * Walks toward older nodes, so the node that peekFirst returns has no next node.
     */
    public RingNode nextNode() {
        if (owner == null) {
            return null;
        } else if (next == RingList.getSentinel(owner)) {
            return null;
        } else {
            return next;
        }
    }
    
    static RingList setOwner(RingNode ringNode, RingList owner) {
        return ringNode.owner = owner;
    }
    
    static RingNode setNext(RingNode ringNode, RingNode next) {
        return ringNode.next = next;
    }
    
    static RingNode setPrev(RingNode ringNode, RingNode prev) {
        return ringNode.prev = prev;
    }
    
    static RingList getOwner(RingNode ringNode) {
        return ringNode.owner;
    }
    
    static RingNode getNext(RingNode ringNode) {
        return ringNode.next;
    }
    
    static RingNode getPrev(RingNode ringNode) {
        return ringNode.prev;
    }
}
