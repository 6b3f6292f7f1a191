package ca.bralevo.apps.pomproject.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Puts a check box before each node of a tree. The checked nodes are kept, as leaf paths, in a
 * selection model of their own, apart from the tree's usual (highlight) selection.
 */
public class AddCheckBoxToTree {

	/**
	 * Checked leaves. A node with children counts as checked when all its leaves are.
	 */
	public class CheckTreeSelectionModel extends DefaultTreeSelectionModel {
		TreeModel model;

		CheckTreeSelectionModel(TreeModel model) {
			this.model = model;
			setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		}

		/**
		 * With dive, a node with children is checked when every leaf below it is.
		 */
		public boolean isPathSelected(TreePath path, boolean dive) {
			if (isPathSelected(path)) {
				return true;
			}
			List<TreePath> leaves = getLeaves(path);
			if (!dive || model.isLeaf(path.getLastPathComponent()) || leaves.isEmpty()) {
				return false;
			}
			for (TreePath leaf : leaves) {
				if (!isPathSelected(leaf)) {
					return false;
				}
			}
			return true;
		}

		List<TreePath> getLeaves(TreePath path) {
			List<TreePath> leaves = new ArrayList<>();
			Object node = path.getLastPathComponent();
			if (model.isLeaf(node)) {
				leaves.add(path);
			}
			for (int i = 0; i < model.getChildCount(node); i++) {
				leaves.addAll(getLeaves(path.pathByAddingChild(model.getChild(node, i))));
			}
			return leaves;
		}

		void toggle(TreePath path) {
			TreePath[] leaves = getLeaves(path).toArray(new TreePath[0]);
			if (isPathSelected(path, true)) {
				removeSelectionPaths(leaves);
			} else {
				addSelectionPaths(leaves);
			}
		}
	}

	public class CheckTreeManager extends MouseAdapter {
		JTree tree;
		CheckTreeSelectionModel selectionModel;
		int hotspot = new JCheckBox().getPreferredSize().width;

		public CheckTreeManager(JTree tree) {
			this.tree = tree;
			selectionModel = new CheckTreeSelectionModel(tree.getModel());
			tree.setCellRenderer(new CheckTreeCellRenderer(tree.getCellRenderer(), selectionModel));
			tree.addMouseListener(this);
			selectionModel.addTreeSelectionListener(e -> tree.repaint());
		}

		public CheckTreeSelectionModel getSelectionModel() {
			return selectionModel;
		}

		@Override
		public void mouseClicked(MouseEvent me) {
			TreePath path = tree.getPathForLocation(me.getX(), me.getY());
			if (path == null) {
				return;
			}
			Rectangle bounds = tree.getPathBounds(path);
			if (me.getX() > bounds.x + hotspot) {
				return;
			}
			selectionModel.toggle(path);
		}
	}

	/**
	 * A check box followed by the wrapped renderer's component.
	 */
	class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer {
		TreeCellRenderer delegate;
		CheckTreeSelectionModel selectionModel;
		JCheckBox checkBox = new JCheckBox();

		CheckTreeCellRenderer(TreeCellRenderer delegate, CheckTreeSelectionModel selectionModel) {
			super(new BorderLayout());
			this.delegate = delegate;
			this.selectionModel = selectionModel;
			setOpaque(false);
			checkBox.setOpaque(false);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component renderer = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			TreePath path = tree.getPathForRow(row);
			checkBox.setSelected(path != null && selectionModel.isPathSelected(path, true));
			removeAll();
			add(checkBox, BorderLayout.WEST);
			add(renderer, BorderLayout.CENTER);
			return this;
		}
	}
}
