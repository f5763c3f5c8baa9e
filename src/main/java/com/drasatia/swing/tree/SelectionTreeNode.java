/*
 * Swing tree node carrying a readable and settable selected flag.
 */
package com.drasatia.swing.tree;

import javax.swing.tree.TreeNode;

/**
 * SelectionTreeNode
 */
public interface SelectionTreeNode extends TreeNode {

    boolean isSelected();

    void setSelected(final boolean pSelected);
}
