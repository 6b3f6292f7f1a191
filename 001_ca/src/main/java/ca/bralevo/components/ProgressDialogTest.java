/*
 * Runs a demo that starts a ProgressDialogTestThread with this frame as its listener and forwards
 * each updateItem percentage to a ProgressDialog. Meanwhile the constructor polls the thread every
 * 50 ms, putting a counter in the dialog title, until the thread reports it has stopped. It then
 * waits half a second and exits. Of the listener methods, only updateItem has an effect.
 */
package ca.bralevo.components;

import ca.bralevo.Platform;
import ca.bralevo.components.event.ProgressListener;

import javax.swing.JFrame;

public class ProgressDialogTest extends JFrame implements ProgressListener
{
  ProgressDialog dialog;
  ProgressDialogTestThread thread = new ProgressDialogTestThread();

  public ProgressDialogTest()
  {
    dialog = new ProgressDialog(this);
    dialog.setVisible(true);
    thread.addListener(this);
    thread.start();
    int i = 0;
    // Poll until run clears the running flag; the thread's updates reach the dialog through
    // updateItem.
    while (thread.isRunning())
    {
      dialog.setTitle("PDTest: Testing: " + i);
      Platform.sleep(50L);
      i++;
    }
    Platform.sleep(500L);
    dialog.setVisible(false);
    System.exit(0);
  }

  public static void main(String[] arg)
  {
    new ProgressDialogTest();
  }

  @Override
  public void setItem(String name)
  {
  }

  @Override
  public void setJob(String name)
  {
  }

  @Override
  public void update(int item, int jobItem)
  {	
  }

  @Override
  public void updateItem(int percent)
  {
    dialog.setPercent(percent);
  }

  @Override
  public void updateJob(int percent)
  {
  }
}
