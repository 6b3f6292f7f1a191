package ca.bralevo.apps.draw;

import ca.bralevo.components.Button;

/**
 * Toggle at the head of the colour tiles that shows or hides the defined colours: "<" while they
 * are shown (a click hides them), ">" while they are hidden.
 */
public class ShowDefined extends Button {

	boolean expanded = false;
	boolean centerText = false;

	public ShowDefined() {
		super();
		setText(">", false);
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Centred text keeps the button's size; otherwise the button takes the width of its text.
	 */
	public void setCenterText(boolean center) {
		centerText = center;
		showState();
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		showState();
	}

	void showState() {
		setText(expanded ? "<" : ">", !centerText);
	}

	public void toggleExpanded() {
		setExpanded(!expanded);
	}
}
