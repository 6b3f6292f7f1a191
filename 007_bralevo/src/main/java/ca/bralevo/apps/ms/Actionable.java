package ca.bralevo.apps.ms;

/**
* Something that can be started and stopped.
* Restartable extends this interface; getInstance() comes from Instantiable.
*/
public interface Actionable extends Instantiable {
  /**
  * Begin running.
  */
  public void startRunning();
  /**
  * Stop running.
  */
  public void stopRunning();
}
