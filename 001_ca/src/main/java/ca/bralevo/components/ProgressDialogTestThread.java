/*
 * A background thread that counts from 0 to 100, calling updateItem on each registered listener
 * with the count and sleeping 50 ms per step. When the count ends it clears the running flag.
 * start sets the flag before the thread begins, so isRunning is already true when start returns.
 */
package ca.bralevo.components;

import ca.bralevo.Platform;
import ca.bralevo.components.event.ProgressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Test thread class for the progress dialogs.
 */
public class ProgressDialogTestThread extends Thread
{
  List<ProgressListener> listeners = new ArrayList<ProgressListener>();
  /**
   * Set by start and cleared at the end of run; calling run directly leaves it false throughout.
   */
  boolean running = false;

  public void addListener(ProgressListener listener)
  {
    // A listener already in the list is not added again, so it gets each update once.
    if (!listeners.contains(listener))
    {
      listeners.add(listener);
    }
    System.out.println("Listeners.size: " + listeners.size());
  }

  public void updateProgress(int percent)
  {
    for (int i=0;i<listeners.size(); i++)
    {
      listeners.get(i).updateItem(percent);
    }
  }

  public boolean isRunning()
  {
    return running;
  }

  @Override
  public void run()
  {
    for (int i=0; i<=100; i++)
    {
      System.out.println("PDTT: Running(" + i +"): " + running);
      updateProgress(i);
      Platform.sleep(50);
    }
    running = false;
    System.out.println("Running: " + running);
  }

  @Override
  public void start()
  {
    // Set before super.start, so a caller polling isRunning right after start sees true.
    running = true;
    super.start();
  }
}
