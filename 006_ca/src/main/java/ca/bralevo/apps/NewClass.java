/*
 * An empty class whose only member is a no-argument constructor that does nothing.
 */
package ca.bralevo.apps;

public class NewClass
{
  public NewClass()
  {
  }

}
