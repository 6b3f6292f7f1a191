/*
 * Holds a growable list of 0 or 1 values, with index 0 as the least significant bit when built
 * from a number. The numeric constructors fill it, add appends or inserts single checked bits, and
 * get, isSet, reverse and println read the bits back.
 */
package ca.bralevo.misc;

import java.util.ArrayList;
import java.util.List;

public class BitSet {
	List<Integer> bitSet = new ArrayList<>();
	public BitSet() {}
	public BitSet(int integer) {
		for(int i = 0; i < 32; i++) {
			bitSet.add((integer >> i) & 1);
		}
	}
	public BitSet(long _long) {
		for(int i = 0; i < 64; i++) {
			// The shift and mask leave 0 or 1, and the result is stored as an int; bit 63 of a
			// negative long gives 1.
			long bit = (_long >> i) & 1;
			if(bit > 0) bitSet.add(1);
			else bitSet.add(0);
		}
	}
	public void add(int bit) {
		if(bit > 1) {
			throw new IllegalArgumentException("Invalid bit value: Must be 1 or 0: " + bit);
		}
		else if(bit < 0) {
			throw new IllegalArgumentException("Invalid bit value: Must be 1 or 0: " + bit);
		}
		bitSet.add(bit);
	}
	public void add(int index, int bit) {
		if(bit > 1) {
			throw new IllegalArgumentException("Invalid bit value: Must be 1 or 0: " + bit);
		}
		else if(bit < 0) {
			throw new IllegalArgumentException("Invalid bit value: Must be 1 or 0: " + bit);
		}
		// Inserts rather than replaces, so the later bits each move up one index.
		bitSet.add(index, bit);
	}
	public int get(int index) {
		return bitSet.get(index);
	}
	public boolean isSet(int index) {
		return bitSet.get(index) > 0;
	}
	public static void main(String[] args) {
		for(int i = 0; i < 8; i++) {
			BitSet bitSet = new BitSet(i);
			System.out.print(i + ": ");
			// Bit 0 maps to r, bit 1 to w and bit 2 to x: for 5 (binary 101) the line reads r-x.
			System.out.print(bitSet.isSet(0)?"r":"-");
			System.out.print(bitSet.isSet(1)?"w":"-");
			System.out.print(bitSet.isSet(2)?"x":"-");
			System.out.println();
		}
	}
	public void println() {
		for(int i = 0; i < bitSet.size(); i++) {
			System.out.print(bitSet.get(i));
		}
		System.out.println();
	}
	public static BitSet reverse(BitSet bitSet) {
		BitSet reversed = new BitSet();
		for(int i = bitSet.size() - 1; i >= 0; i--) {
			reversed.add(bitSet.get(i));
		}
		return reversed;
	}
	public int size() {
		return bitSet.size();
	}
}
