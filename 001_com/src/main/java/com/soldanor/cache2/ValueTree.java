package com.soldanor.cache2;

/**
 * The values of {@link HandleMap} and {@link OrderedCache} in their simple mode, in insertion
 * order, one {@link TreeNode} each. A node whose value was taken stays in the list until it is
 * first and a purge passes it.
 */
class ValueTree<T>
{
    private final TreeNode first = new TreeNode(this);
    private TreeNode last = first;

    public synchronized TreeNode insert(T p_Value)
    {
        head(true);
        TreeNode m_Node = new TreeNode(this);
        TreeNode.setValue(m_Node, p_Value);
        TreeNode.setLinked(m_Node, true);
        TreeNode.nextRefOf(this.last).set(m_Node);
        this.last = m_Node;
        return m_Node;
    }

    /**
     * Returns the oldest value still held, or null; with p_Purge, the emptied nodes before it
     * leave the list.
     */
    @SuppressWarnings("unchecked")
    public synchronized T head(boolean p_Purge)
    {
        TreeNode m_Node = (TreeNode) TreeNode.nextRefOf(this.first).get();
        while (m_Node != null && TreeNode.valueOf(m_Node) == null)
        {
            TreeNode m_Next = (TreeNode) TreeNode.nextRefOf(m_Node).get();
            if (p_Purge)
            {
                TreeNode.nextRefOf(this.first).set(m_Next);
                if (m_Node == this.last) this.last = this.first;
            }
            m_Node = m_Next;
        }
        return m_Node == null ? null : (T) TreeNode.valueOf(m_Node);
    }

    /**
     * Returns the value of the node; p_Extract takes it out of the node.
     */
    static Object fetchNode(ValueTree p_Tree, TreeNode p_Node, boolean p_Extract)
    {
        synchronized (p_Tree)
        {
            Object m_Value = TreeNode.valueOf(p_Node);
            if (p_Extract) TreeNode.setValue(p_Node, null);
            return m_Value;
        }
    }
}
