package ca.bralevo.apps.pomproject.tree;

import javax.swing.Icon;

/**
 * User object of a tree node: an icon and the node's text (a POM path, a group name or a GAV).
 */
public class IconData {
	Icon icon;
	Object data;

	public IconData(Icon icon, Object data) {
		this.icon = icon;
		this.data = data;
	}

	public Icon getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
