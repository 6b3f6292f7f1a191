/*
 * Declares an empty public class with no fields or methods.
 */
package ca.bralevo.apps._data;

public class GetIsPrime {
}
