package ca.bralevo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;

/**
 * Bubble sorts that repeat passes until one makes no swap, costing O(n^2) comparisons. Most of
 * them compare with compareToIgnoreCase, and a null element throws NullPointerException.
 */
public class Sort {

	/**
	 * Calls {@link #getSorted_ListString(List, boolean)} with ascending set to true.
	 * 
	 * @param lines The list to be sorted.
	 * @return The lines sorted ascending, ignoring case.
	 */
	public static List<String> getSorted(List<String> lines) {
		return getSorted_ListString(lines, true);
	}
	
	/**
	 * Calls {@link #getSorted(String[], boolean)} with ascending set to true 
	 * 
	 * @param lines String[], array of strings to sort.
	 * @return The lines sorted ascending, ignoring case.
	 */
	public static List<String> getSorted(String[] lines) {
		return getSorted(lines, true);
	}
	
	/**
	 * Sort an array of String.
	 * 
	 * @param lines String[], array of strings to sort.
	 * @param ascending true = ascending, false = descending.
	 * @return The lines sorted ignoring case, in the order requested.
	 */
	public static List<String> getSorted(String[] lines, boolean ascending) {
		// Sorts the caller's array in place, so it is reordered as well.
		String[] sorted = Sort.sortStringBubble(lines);
		List<String> ret = new ArrayList<String>();
		if (ascending) {
			for (int i = 0; i < sorted.length; i++) ret.add(sorted[i]);
		} else {
			// Descending order is the ascending result reversed, so items that are equal ignoring
			// case also come out in reversed relative order.
			for (int i = sorted.length - 1; i >= 0; --i) ret.add(sorted[i]);			
		}
		return ret;
	}
	
	/**
	 * Reorders the caller's array in place and returns absolute paths, not names.
	 */
	public static List<String> getSortedByName(File[] l) {
		// Bubble sort by name, ignoring case.
		List<String> ret = new ArrayList<String>();
		boolean loop = true;

		while (loop) {
			loop = false;
			for (int i = 0; i < l.length - 1; i++) {
				File f1 = l[i];
				File f2 = l[i + 1];
				if (f1.getName().compareToIgnoreCase(f2.getName()) > 0) {
					File tmp = l[i];
					l[i] = l[i + 1];
					l[i + 1] = tmp;
					loop = true;
				}
			}
			
		}
		for (int i = 0; i < l.length; i++) ret.add(l[i].getAbsolutePath());
		return ret;
	}

	
	/**
	 * Sort a List of Integer.
	 * 
	 * @param items List<Integer> List of items to sort.
	 * @param inAscending true = ascending, false = descending.
	 * @return Sorted as instructed.
	 */
	public static List<Integer> getSorted_ListInteger(List<Integer> items, boolean inAscending) {
		boolean loop = true;
		while (loop) {
			loop = false;
			if (inAscending) { 
				for (int i = 0; i < items.size() - 1; i++) {
					Integer si = items.get(i);
					Integer siNext = items.get(i + 1);
					// Unboxing a null element throws. The list is sorted in place, and the same
					// list is returned.
					if (si > siNext) {
						Integer tmp = items.get(i);
						Integer tmp2 = items.get(i + 1);
						items.set(i, tmp2);
						items.set(i + 1, tmp);
						loop = true;
					}
				}
			} else {
				// Walks from the end and moves larger values toward the front. For example,
				// [1,3,2] becomes [3,1,2] and then [3,2,1].
				for (int i = items.size() - 1; i > 0; i--) {
					Integer si = items.get(i);
					Integer siNext = items.get(i-1);
					if (siNext < si) {
						Integer tmp = items.get(i);
						Integer tmp2 = items.get(i - 1);
						items.set(i, tmp2);
						items.set(i - 1, tmp);
						loop = true;
					}
				}
			}
		}
		return items;
	}

	/**
	 * Sort a List of Strings using String.compareToIgnoreCase().
	 *  
	 * @param items Items to be sorted.
	 * @param ascending true = ascending, false = descending.
	 * @return Sorted as instructed.
	 */
	public static List<String> getSorted_ListString(List<String> items, boolean ascending) {
		boolean changed = true;
		
		// Works on a copy, so the input list keeps its order.
		String[] preSort = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			preSort[i] = items.get(i);
		}
		while (changed) {
			changed = false;
			for (int i = 0; i < preSort.length - 1; i++) {
				if (preSort[i].compareToIgnoreCase(preSort[i + 1]) > 0) {
					String tmp = preSort[i];
					preSort[i] = preSort[i + 1];
					preSort[i + 1] = tmp;
					changed = true;
				}
			}
			
		}
		List<String> ret = new ArrayList<String>();
		if (ascending) { 
			for (int i = 0; i < preSort.length; i++) {
				ret.add(preSort[i]);
			}
		} else {
			for (int i = preSort.length - 1; i >= 0; --i) {
				ret.add(preSort[i]);
			}			
		}
		return ret;
	}

	public static void main(String[] args) {
		List<String> items = new ArrayList<String>();
		items.add("F:\\projects\\tec8\\DirDiff.java");
		items.add("F:\\projects\\tec8\\DeployLocal.class");
		items.add("F:\\projects\\tec8\\ca\\tecreations\\TextFile.java");
		items.add("F:\\projects\\tec8\\ca\\tecreations\\systemtray\\tec.png");
		items.add("F:\\projects\\tec8\\ca\\tecreations\\Sort.class");
		items.add("F:\\projects\\tec8\\BuildAllProjects.java");
		items.add("F:\\projects\\tec8\\ca\\tecreations\\LockFile.java");
		items.add("F:\\projects\\tec8\\Build.java");
		// The returned list is discarded, so items keeps its order.
		Sort.sort(items);

		System.out.println("getDirs: c:\\temp\\: ");
		File dir = new File("C:\\temp");
		Pair p = new Pair(dir);
		List<File> dirs = p.getDirs();
		for (int i = 0; i < dirs.size(); i++) System.out.println(i + ": " + dirs.get(i).getAbsolutePath());
	}

	public static void sort(DefaultListModel<String> model) {
		List<String> text = Collections.list(model.elements());
		// Unlike the other methods, this uses natural, case-sensitive order, so "Z" sorts before
		// "b".
		Collections.sort(text);
		model.removeAllElements();
		for (int i = 0; i < text.size(); i++) model.addElement(text.get(i));
	}

	/**
	 * Sorts the argument array in place.
	 */
	public static List<String> sort(String[] preSort) {
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int i = 0; i < preSort.length - 1; i++) {
				if (preSort[i].compareToIgnoreCase(preSort[i + 1]) > 0) {
					String tmp = preSort[i];
					preSort[i] = preSort[i + 1];
					preSort[i + 1] = tmp;
					changed = true;
				}
			}
			
		}
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < preSort.length; i++) ret.add(preSort[i]);
		return ret;
	}

	public static List<File> sortListOfFile(List<File> files) {
		return sortByName_getListFile(files);
	}
	
	/**
	 * Sort a list of Files by name, ignoring case. Calls {@link #sortByName(List)} to do the actual sort.  
	 * 
	 * @param files List of Files to sort.
	 * @return A List of Files sorted by name.
	 */
	public static List<File> sortByName_getListFile(List<File> files) {
		File[] arrayFile = Sort.sortByName(files);
		List<File> sorted = new ArrayList<File>();
		for (int i = 0; i < arrayFile.length; i++) sorted.add(arrayFile[i]);
		return sorted;
	}
	
	/**
	 * An overload for {@link #sort(String[])}. Sorts a provided list of Strings.
	 * 
	 * @param items The list of Strings to sort.
	 * @return The sorted list of Strings.
	 */
	public static List<String> sort(List<String> items) {
		String[] preSort = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			preSort[i] = items.get(i);
		}
		return sort(preSort);
	}
	
	
	/**
	 * Sorts a List of File by name, ignoring case.
	 * @param files List of items to be sorted.
	 * @return File[] An array of File.
	 */
	public static File[] sortByName(List<File> files) {
		// Works on a copy, so the input list is left untouched.
		File[] array = new File[files.size()];
		for (int i = 0; i < files.size(); i++) {
			array[i] = files.get(i);
		}
		boolean changed = true;

		while (changed) {
			changed = false;
			for (int i = 0; i < array.length - 1; i++) {
				if (array[i].getName().compareToIgnoreCase(array[i + 1].getName()) > 0) {
					File tmp = array[i];
					array[i] = array[i + 1];
					array[i + 1] = tmp;
					changed = true;
				}
			}			
		}
		return array;
	}
	
	/**
	 * Sort a list of Files by name, ignoring case. Calls {@link #sortByName(List)} to do the actual sort.  
	 * 
	 * @param files List of Files to sort.
	 * @return A List of Files sorted by name.
	 */
	public static List<File> sortToListFile(List<File> files) {
		File[] arrayFile = Sort.sortByName(files);
		List<File> ret = new ArrayList<File>();
		for (int i = 0; i < arrayFile.length; i++) ret.add(arrayFile[i]);
		return ret;
	}
	
	/**
	 * Bubble sort of two parallel arrays, such as key and value, ordered by key, ignoring case.
	 * Each swap is applied to both arrays so pairs stay together.
	 * 
	 * @param key The keys to sort by.
	 * @param value The values kept paired with their keys.
	 */
	public static void sortStringBubbleKVByKey(String[] key, String[] value) {
		boolean changed = true;
		while (changed) {
			changed = false;
			// The loop is bounded by key.length, so value must be at least as long.
			for (int i = 0; i < key.length - 1; i++) {
				if (key[i].compareToIgnoreCase(key[i + 1]) > 0) {
					String tk = key[i];
					String tv = value[i];
					key[i] = key[i + 1];
					value[i] = value[i + 1];
					key[i+1] = tk;
					value[i + 1] = tv;
					changed = true;
				}
			}
		}
	}

	/**
	 * Bubble sort of two parallel arrays, such as key and value, ordered by value, ignoring case.
	 * Each swap is applied to both arrays so pairs stay together.
	 * 
	 * @param key The keys kept paired with their values.
	 * @param value The values to sort by.
	 */
	public static void sortStringBubbleKVByValue(String[] key, String[] value) {
		boolean changed = true;
		while (changed) {
			changed = false;
			// The loop is bounded by key.length while values are compared, so both arrays must
			// have the same length.
			for (int i = 0; i < key.length - 1; i++) {
				if (value[i].compareToIgnoreCase(value[i + 1]) > 0) {
					String tk = key[i];
					String tv = value[i];
					key[i] = key[i + 1];
					value[i] = value[i + 1];
					key[i+1] = tk;
					value[i + 1] = tv;
					changed = true;
				}
			}
		}
	}	

	/**
	 * Bubble sort of an array of String, ignoring case. The array is sorted in place.
	 * 
	 * @param preSort The String array to be sorted.
	 * @return The same array, sorted.
	 */
	public static String[] sortStringBubble(String[] preSort) {
		// An empty or single-element array finishes after one pass with no swaps.
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int i = 0; i < preSort.length - 1; i++) {
				if (preSort[i].compareToIgnoreCase(preSort[i + 1]) > 0) {
					String tmp = preSort[i];
					preSort[i] = preSort[i + 1];
					preSort[i + 1] = tmp;
					changed = true;
				}
			}
			
		}
		return preSort;
	}

}
