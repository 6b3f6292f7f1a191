package ca.bralevo.interfaces;

/**
 * Implementers return their class name as a string, so callers do not have to query the class
 * object.
 */
public interface HasClassName {

    /**
     * Retrieves the class name of the implementing class.
     *
     * @return The class name.
     */
    String getClassName();

}
