/*
 * Bubble-sort helpers for strings, integers, File objects and parallel key/value arrays. Each
 * repeats full passes of neighbour swaps until a pass makes none, so an empty or one-element input
 * ends after one pass, and the work grows with the square of the length. String and file name
 * comparisons ignore case, except sort(DefaultListModel), which uses Collections.sort. Methods
 * taking an array or an Integer list reorder the caller's data; those taking a List<String> or
 * List<File> sort a copy.
 */
package ca.bralevo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;

public class Sort 
{

	/**
	 * Works on a copy, so the caller's list keeps its order.
	 */
	public static List<String> getSorted(List<String> in)
	{
		return getSorted_ListString(in, true);
	}
	
	public static List<String> getSorted(String[] in)
	{
		return getSorted(in, true);
	}	
	
	/**
	 * sortStringBubble reorders the caller's array; descending only reverses the ascending result,
	 * so entries equal ignoring case come out in reversed order.
	 */
	public static List<String> getSorted(String[] in, boolean ascending)
	{
		String[] inputs = sortStringBubble(in);
		List<String> out = new ArrayList<String>();
		if (ascending)
		{
			for (int i = 0; i < inputs.length; i++)
				out.add(inputs[i]);
		}
		else
		{
			for (int i = inputs.length - 1; i >= 0; i--)
				out.add(inputs[i]);
		}
		return out;
	}
	
	/**
	 * Reorders the caller's array by getName ignoring case and returns each element's
	 * getAbsolutePath in that order.
	 */
	public static List<String> getSortedByName(File[] in)
	{	
		List<String> out = new ArrayList<String>();
		int j = 0;
		File temp = null;
		boolean changed = true;
        while (changed)
        {
                changed = false;
                for (j = 0; j < in.length - 1; j++)
                {
                	File name = in[j];
                	File name2 = in[j + 1];
                	// Strict greater-than leaves equal names unswapped, so their original order is
                	// kept.
                	if (name.getName().compareToIgnoreCase(name2.getName()) > 0)
                	{
                		temp = in[j];
                		in[j] = in[j + 1];
                		in[j + 1] = temp;
                		changed = true;
                	}
                }
        }
        for (j = 0; j < in.length; j++)
        {
        	out.add(in[j].getAbsolutePath());
        }
        return out;
	}
	
	/**
	 * Sorts the caller's list in place and returns that same list.
	 */
	public static List<Integer> getSorted_ListInteger(List<Integer> in, boolean ascending)
	{
		int j = 0;
		Integer temp = 0;
		boolean changed = true;
        while (changed)
        {
                changed = false;
                if (ascending)
                {
	                // Ascending pass: a larger value moves right, e.g. [3,1,2] becomes [1,3,2]
	                // then [1,2,3], and the next pass swaps nothing.
	                for (j = 0; j < in.size() - 1; j++)
	                {
	                	Integer name = in.get(j);
	                	Integer name2 = in.get(j + 1);
	                	if (name > name2)
	                	{
	                		temp = in.get(j);
	                		in.set(j, in.get(j + 1));
	                		in.set(j + 1, temp);
	                		changed = true;
	                	}
	                }
                }
                else
                {
	                // Descending pass runs from the end and swaps when the left value is smaller,
	                // so larger values move left, e.g. [1,3] becomes [3,1].
	                for (j = in.size() - 1; j > 0; j--)
	                {
	                	Integer name = in.get(j - 1);
	                	Integer name2 = in.get(j);
	                	if (name < name2)
	                	{
	                		temp = in.get(j);
	                		in.set(j, in.get(j - 1));
	                		in.set(j - 1, temp);
	                		changed = true;
	                	}
	                }               	
                }
        }
 
        return in;
	}
	
	
	public static List<String> getSorted_ListString(List<String> in, boolean ascending)
	{
		int j = 0;
		String temp = null;
		boolean changed = true;
		// Copies into an array so the sorting never touches the input list.
		String[] array = new String[in.size()];
		for (int i = 0; i < in.size(); i++)
		{
			array[i] = in.get(i);
		}
        while (changed)
        {
                changed = false;
                for (j = 0; j < array.length - 1; j++)
                {
                	String name = array[j];
                	String name2 = array[j + 1];
                	if (name.compareToIgnoreCase(name2) > 0)
                	{
                		temp = array[j];
                		array[j] = array[j + 1];
                		array[j + 1] = temp;
                		changed = true;
                	}
                }
        }
		List<String> out = new ArrayList<String>();
		if (ascending)
		{
			for (int i = 0; i < array.length; i++)
				out.add(array[i]);
		}
		else
		{
			// Reversing the ascending array gives descending order.
			for (int i = array.length - 1; i >= 0; i--)
				out.add(array[i]);
		}
        return out;
	}
	
	public static void main(String[] args) 
	{
		// Mixed-case sample paths for a demonstration of sort.
		List<String> list = new ArrayList<String>();
		list.add("F:\\projects\\tec8\\DirDiff.java");
		list.add("F:\\projects\\tec8\\DeployLocal.class");
		list.add("F:\\projects\\tec8\\ca\\tecreations\\TextFile.java");
		list.add("F:\\projects\\tec8\\ca\\tecreations\\systemtray\\tec.png");
		list.add("F:\\projects\\tec8\\ca\\tecreations\\Sort.class");
		list.add("F:\\projects\\tec8\\BuildAllProjects.java");
		list.add("F:\\projects\\tec8\\ca\\tecreations\\LockFile.java");
		list.add("F:\\projects\\tec8\\Build.java");
		
		sort(list);
		
		System.out.println("getDirs: " + ProjectPath.getBralevoPath() + ": ");
		// Lists the directories found under the path that ProjectPath.getBralevoPath returns.
		List<File> dirs = File.getDirs(ProjectPath.getBralevoPath());
		for (int i = 0; i < dirs.size(); i++)
		{
			System.out.println(i + ": " + dirs.get(i).getAbsolutePath());
		}
		
		
	}
	
	/**
	 * Replaces the model's contents in place; Collections.sort compares case-sensitively, so
	 * "Zeta" comes before "alpha", unlike the other methods here.
	 */
	public static void sort(DefaultListModel<String> model) 
	{
		List<String> list = Collections.list(model.elements());
		Collections.sort(list);
		model.removeAllElements();
		for (int i = 0; i < list.size(); i++)
		{
			model.addElement(list.get(i));
		}
	}	
	
	/**
	 * Reorders the caller's array and returns a new list holding it in that order.
	 */
	public static List<String> sort(String[] fileList)
	{
		int j = 0;
		String temp = null;
	
		boolean changed = true;
	
        while (changed)
        {
                changed = false;
                for (j = 0; j < fileList.length - 1; j++)
                {
                	String name = fileList[j];
                	String name2 = fileList[j + 1];
                	if (name.compareToIgnoreCase(name2) > 0)
                	{
                		temp = fileList[j];
                		fileList[j] = fileList[j + 1];
                		fileList[j + 1] = temp;
                		changed = true;
                	}
                }
        }
        List<String> out = new ArrayList<String>();
        for (j = 0; j < fileList.length; j++)
        {
        	out.add(fileList[j]);
        }
 
        return out;		
	}
	
	public static List<File> sortListOfFile(List<File> list)
	{
		return sortByName_getListFile(list);
		
	}
	
	/**
	 * Sorts a copied array by name and wraps it in a new list; the input list is unchanged.
	 */
	public static List<File> sortByName_getListFile(List<File> list)
	{
		File[] files = sortByName(list);
		List<File> sortedList = new ArrayList<File>();
		for (int i = 0; i < files.length; i++)
		{
			sortedList.add(files[i]);
		}
		return sortedList;
	}
	
	/**
	 * Copies into an array so the input list keeps its order.
	 */
	public static List<String> sort(List<String> list)
	{
		String[] sortedContent = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
		{
			sortedContent[i] = list.get(i);
		}
		List<String> sorted = Sort.sort(sortedContent);
		return sorted;
	}	
	
	/**
	 * The copy is sorted by getName ignoring case; the returned array is separate from the list.
	 */
	public static File[] sortByName(List<File> list)
	{
		int j = 0;
		File temp = null;
	
		File[] fileList = new File[list.size()];
		
		for (int i = 0; i < list.size(); i++)
		{
			fileList[i] = list.get(i);
		}
	
		boolean changed = true;
	
        while (changed)
        {
                changed = false;
                for (j = 0; j < fileList.length - 1; j++)
                {
                	File name = fileList[j];
                	File name2 = fileList[j + 1];
                	if (name.getName().compareToIgnoreCase(name2.getName()) > 0)
                	{
                		temp = fileList[j];
                		fileList[j] = fileList[j + 1];
                		fileList[j + 1] = temp;
                		changed = true;
                	}
                }
        }
 
        return fileList;		
	}
	
	/**
	 * Sorts the two passed in arrays (key & value) by key in ascending (asc) order.
	 * 
	 * @param keys
	 * @param values
	 */
	public static void sortStringBubbleKVByKey(String[] keys, String[] values)
	{
		int j = 0;
		String tempKey = null;
		String tempValue = null;
	
		boolean changed = true;
	
        while (changed)
        {
                changed = false;
                for (j = 0; j < keys.length - 1; j++)
                {
                	String name = keys[j];
                	String name2 = keys[j + 1];
                	// Only keys are compared, so null values are allowed but null keys are not.
                	if (name.compareToIgnoreCase(name2) > 0)
                	{
                		tempKey = keys[j];
                		tempValue = values[j];
                		keys[j] = keys[j + 1];
                		values[j] = values[j + 1];
                		keys[j + 1] = tempKey;
                		values[j + 1] = tempValue;
                		changed = true;
                	}
                }
        }
 
	}
	
	/**
	 * Sorts the two passed in arrays (key & value) by value in ascending (asc) order.
	 * 
	 * @param keys
	 * @param values
	 */
	public static void sortStringBubbleKVByValue(String[] keys, String[] values)
	{
		int j = 0;
		String tempKey = null;
		String tempValue = null;
	
		boolean changed = true;
	
        while (changed)
        {
                changed = false;
                // The pass bound uses keys.length while the comparison reads values, so both
                // arrays need the same length.
                for (j = 0; j < keys.length - 1; j++)
                {
                	String name = values[j];
                	String name2 = values[j + 1];
                	if (name.compareToIgnoreCase(name2) > 0)
                	{
                		tempKey = keys[j];
                		tempValue = values[j];
                		keys[j] = keys[j + 1];
                		values[j] = values[j + 1];
                		keys[j + 1] = tempKey;
                		values[j + 1] = tempValue;
                		changed = true;
                	}
                }
        }
 
	}
	
	/**
	 * Sorts the given array in place and returns that same array.
	 */
	public static String[] sortStringBubble(String[] input)
	{
		int j = 0;
		String temp = null;
	
		boolean changed = true;
	
        while (changed)
        {
                changed = false;
                for (j = 0; j < input.length - 1; j++)
                {
                	String name = input[j];
                	String name2 = input[j + 1];
                	if (name.compareToIgnoreCase(name2) > 0)
                	{
                		temp = input[j];
                		input[j] = input[j + 1];
                		input[j + 1] = temp;
                		changed = true;
                	}
                }
        }
 
        return input;
	}
	
	
	
}
