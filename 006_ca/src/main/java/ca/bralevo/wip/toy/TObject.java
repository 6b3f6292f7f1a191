/*
 * Holds values of one named type: the constructor creates only the matching list and leaves the
 * rest null, and get copies that list into a new List of Object. Callers fill the public list that
 * matches castTo. Names match exactly, case included; any other name stores an empty ArrayList in
 * tims.
 */
package ca.bralevo.wip.toy;

import java.util.ArrayList;
import java.util.List;

public class TObject
{
	/**
	 * The constructor always replaces this default with the given name.
	 */
	public String castTo = "-1";

	/**
	 * No branch tests TIMS, so "tims" takes the fallback path like any unknown name.
	 */
	public static final String TIMS = "tims";

	public static final String BOOLEAN = "boolean";

	public static final String STRING = "string";

	public static final String INTEGER = "integer";

	public static final String CHAR = "char";

	public static final String BYTE = "byte";

	public static final String SHORT = "short";

	public static final String LONG = "long";

	public static final String FLOAT = "float";

	public static final String DOUBLE = "double";

	public Object tims;

	public List<Boolean> booleans = null;

	public List<String> strings = null;

	public List<Integer> ints = null;

	public List<Character> chars = null;

	public List<Byte> bytes = null;

	public List<Short> shorts = null;

	public List<Long> longs = null;

	public List<Float> floats = null;

	public List<Double> doubles = null;

	public TObject(String castType)
	{
		castTo = castType;
		// A null castType throws NullPointerException here.
		if(castType.equals(BOOLEAN)) {
			booleans = new ArrayList<>();
		}
		else if(castType.equals(STRING)) {
			strings = new ArrayList<>();
		}
		else if(castType.equals(INTEGER)) {
			ints = new ArrayList<>();
		}
		else if(castType.equals(CHAR)) {
			chars = new ArrayList<>();
		}
		else if(castType.equals(BYTE)) {
			bytes = new ArrayList<>();
		}
		else if(castType.equals(SHORT)) {
			shorts = new ArrayList<>();
		}
		else if(castType.equals(LONG)) {
			longs = new ArrayList<>();
		}
		else if(castType.equals(FLOAT)) {
			floats =  new ArrayList<>();
		}
		else if(castType.equals(DOUBLE)) {
			doubles = new ArrayList<>();
		}
		else {
			// tims is typed Object, so callers must cast it to add values.
			tims = new ArrayList<>();
		}
	}

	public List<Object> get()
	{
		// A new list on each call, so changes to it leave the stored lists unchanged.
		List<Object> returns = new ArrayList<Object>();
		if(castTo.equals(BOOLEAN)) {
			for(int i = 0; i< booleans.size(); i++)
				returns.add(booleans.get(i));
		}
		else if(castTo.equals(STRING)) {
			for(int i = 0; i< strings.size(); i++)
				returns.add(strings.get(i));
		}
		else if(castTo.equals(INTEGER)) {
			for(int i = 0; i< ints.size(); i++)
				returns.add(ints.get(i));
		}
		else if(castTo.equals(CHAR)) {
			for(int i = 0; i< chars.size(); i++)
				returns.add(chars.get(i));
		}
		else if(castTo.equals(BYTE)) {
			for(int i = 0; i< bytes.size(); i++)
				returns.add(bytes.get(i));
		}
		else if(castTo.equals(SHORT)) {
			for(int i = 0; i< shorts.size(); i++)
				returns.add(shorts.get(i));
		}
		else if(castTo.equals(LONG)) {
			for(int i = 0; i< longs.size(); i++)
				returns.add(longs.get(i));
		}
		else if(castTo.equals(FLOAT)) {
			for(int i = 0; i< floats.size(); i++)
				returns.add(floats.get(i));
		}
		else if(castTo.equals(DOUBLE)) {
			for(int i = 0; i< doubles.size(); i++)
				returns.add(doubles.get(i));
		}
		else {
			// The result holds tims itself as one element, so a fresh "tims" object gives a list
			// containing one empty list.
			returns = new ArrayList<>();
			returns.add(tims);
		}
		return returns;
	}
}
