/*
 * Node of a ValueTree holding one value, atomic previous and next links, a linked flag and a
 * stamp. fetch hands the node to ValueTree.fetchNode, and clear drops the value, requiring the
 * node to be linked when assertions are on. The static accessors let ValueTree read and write
 * these private fields from the same package.
 */
package com.soldanor.cache2;

import java.util.concurrent.atomic.AtomicReference;

public class TreeNode
{
    private Object value;
    /**
     * Held in an AtomicReference so the links can be compare-and-set without a lock.
     */
    private final AtomicReference<TreeNode> prevRef;
    private final AtomicReference<TreeNode> nextRef;
    /**
     * Volatile so that its state can be read without a lock.
     */
    private volatile boolean linked;
    final ValueTree tree;
    private long stamp;
    
    /**
     * Tied to ValueTree's assertion status, not this class's.
     */
    static final boolean assertionsOff = !ValueTree.class.desiredAssertionStatus();

    public TreeNode(ValueTree p_Tree)
    {
        this.tree = p_Tree;
        this.value = null;
        this.prevRef = new AtomicReference<TreeNode>(null);
        this.nextRef = new AtomicReference<TreeNode>(null);
        this.linked = false;
        this.stamp = 0L;
    }

    public Object fetch(boolean p_Extract)
    {
        // The tree does the work; p_Extract is passed through unchanged.
        return ValueTree.fetchNode(this.tree, this, p_Extract);
    }

    public void clear()
    {
        // Only checked when assertions are enabled for ValueTree; otherwise an unlinked node is
        // cleared without complaint.
        if (!assertionsOff && !this.linked) throw new AssertionError();
        this.value = null;
    }

    static long setStamp(TreeNode p_Node, long p_Stamp)
    {
        // Like the other setters, this returns the value just assigned.
        return p_Node.stamp = p_Stamp;
    }

    static AtomicReference nextRefOf(TreeNode p_Node)
    {
        return p_Node.nextRef;
    }

    static AtomicReference prevRefOf(TreeNode p_Node)
    {
        return p_Node.prevRef;
    }

    static long stampOf(TreeNode p_Node)
    {
        return p_Node.stamp;
    }

    static Object setValue(TreeNode p_Node, Object p_Value)
    {
        return p_Node.value = p_Value;
    }

    static boolean isLinked(TreeNode p_Node)
    {
        return p_Node.linked;
    }

    static Object valueOf(TreeNode p_Node)
    {
        return p_Node.value;
    }

    static boolean setLinked(TreeNode p_Node, boolean p_Linked)
    {
        return p_Node.linked = p_Linked;
    }
}
