package ca.bralevo.apps.pomproject.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows each node's text with the icon of its IconData.
 */
public class IconCellRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
		if (userObject instanceof IconData && ((IconData) userObject).getIcon() != null) {
			setIcon(((IconData) userObject).getIcon());
		}
		return this;
	}
}
