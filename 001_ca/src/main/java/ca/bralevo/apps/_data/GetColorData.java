/*
 * Holds a hex string and a decimal value, with getters that give the hex bare or with a '#'
 * prefix; main prints hex for 0 to 256 and then for 0 to 512.
 */
package ca.bralevo.apps._data;

public class GetColorData {
	public String hex;
	public int decimal_value;
	
	public GetColorData(int red, int green, int blue) {
	}
	public String getHex() {
		return hex;
	}
	public String getHexWithHash() {
		return "#" + hex;
	}
	public String getHexWithNumberSign() {
		return "#" + hex;
	}
	public String getHexWithPound() {
		return "#" + hex;
	}
	
	public static void main(String[] args) {
		for(int i=0; i<=256; i++) {
			System.out.println(i + ": " + Integer.toHexString(i));
		}
		for(int i=0; i<=512; i++) {
			System.out.println(i + ": " + Integer.toHexString(i));
		}
		// The last value printed, 512, comes out as 200 in hex.
		System.out.println("Expecting: 200 hex, and yes, that is correct.");
		
		
	}
	
}
