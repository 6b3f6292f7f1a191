package ca.bralevo;

/**
 * A step of processing (a download, a hash check) that did not succeed; the message says which.
 */
public class ProcessingFailureException extends Exception {

   private static final long serialVersionUID = 1L;

   public ProcessingFailureException(String message) {
      super(message);
   }
}
