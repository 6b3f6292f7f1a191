/*
 * Concrete Token whose text can be replaced, with setText returning this for chaining, and printed
 * to standard output with an optional prefix and suffix.
 */
package ca.bralevo;

public class TextToken extends Token {
	public TextToken(char text) {
		super(text);
	}
	
	public TextToken(String text) {
		super(text);
	}
	
	public String getText() {
		return text;
	}
	
	public void print() {
		System.out.println(text);
	}
	
	public void print(String prefix) {
		System.out.println(prefix + text);
	}
	
	public void print(String prefix, String postfix) {
		System.out.println(prefix + text + postfix);
	}
	
	public TextToken setText(String text) {
		this.text = text;
		return this;
	}
}
