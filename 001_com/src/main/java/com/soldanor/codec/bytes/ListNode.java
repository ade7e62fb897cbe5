/*
 * Node of a doubly linked list that holds any object and links both ways.
 */
package com.soldanor.codec.bytes;

class ListNode {
    ListNode next;
    ListNode prev;
    
    Object value;
    
    ListNode(Object value, ListNode previous, ListNode next) {
        this.value = value;
        this.prev = previous;
        this.next = next;
    }
}
