/*
 * Abstract base holding one piece of text, built from a string or a single char, and leaving all
 * printing to subclasses.
 */
package ca.bralevo;

public abstract class Token {
	String text;
	
	public Token(char text) {
		this.text = "" + text;
	}
	
	public Token(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
	public abstract void print();
	
	public abstract void print(String prefix);
	
	public abstract void print(String prefix, String postfix);
}
