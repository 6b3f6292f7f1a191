package ca.bralevo.apps.ms;

/**
* Something that can hand out an instance of itself.
*/
public interface Instantiable {
  /**
  * Returns an instance of the class.
  */
  public Instantiable getInstance();
}
