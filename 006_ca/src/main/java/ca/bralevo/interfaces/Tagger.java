/*
 * Interface that declares one String constant, TAG, which implementers inherit.
 */
package ca.bralevo.interfaces;

public interface Tagger {
	public final String TAG = "";
}
