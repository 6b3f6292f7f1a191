/*
 * Contract for objects that can hide and show their cursor on request.
 */
package ca.bralevo.interfaces;

public interface HasCursor {
	void cursorHide();
	void cursorShow();
}
