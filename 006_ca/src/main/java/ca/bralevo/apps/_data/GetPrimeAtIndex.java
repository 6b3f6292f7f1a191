/*
 * Holds only a public static flag, doUpTo, which starts false.
 */
package ca.bralevo.apps._data;

public class GetPrimeAtIndex {
  public static boolean doUpTo = false;
}
