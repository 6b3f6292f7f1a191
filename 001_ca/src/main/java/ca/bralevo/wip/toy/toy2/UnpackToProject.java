/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package ca.bralevo.wip.toy.toy2;

public class UnpackToProject
{
}
