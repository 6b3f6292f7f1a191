/*
 * Manual round-trip check of SSLClient file transfer with a Swing progress dialog. The constructor
 * runs a GET_FILE and then a PUT_FILE on one client, showing the dialog around each, and exits the
 * JVM when both finish. The client delivers progress events to progressUpdated, which writes the
 * percentage into the dialog's title and bar.
 */
package ca.bralevo.net;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.ProgressBarDialog;
import ca.bralevo.components.event.ProgressEvent;
import ca.bralevo.components.event.ProgressListener;

import javax.swing.JFrame;

public class ProgressTest extends JFrame implements ProgressListener
{
  ProgressBarDialog progress;
  SSLClient client;
  public ProgressTest(JFrame f, Properties sharedProperties)
  {
    progress = new ProgressBarDialog(f);
    client = new SSLClient(sharedProperties);
    progress.setVisible(true);
    // The listener is registered before the first process call so that events from the first
    // transfer reach the dialog.
    client.addProgressListener(this);
    client.getProperties().set(NetData.ENV,NetData.DEV);
    String cmd;
    cmd = ServerOps.GET_FILE + " /home/user/tec7.jar " + "\"f:\\temp\\tec7.jar\"";
    System.out.println("Cmd(1): "+cmd);
    client.process(cmd);
    progress.setVisible(false);
    System.out.println("----------------------------------------------------");

    progress.setVisible(true);
    cmd = ServerOps.PUT_FILE + " " + "\"f:\\temp\\tec7.jar\" " + "\"/home/user/tec7.jar\"";
    System.out.println("Cmd(2): "+cmd);
    client.process(cmd);
    progress.setVisible(false);

    System.exit(0);
  }
  public static void main(String[] args)
  {
    JFrame f = new JFrame();
    Properties properties = new Properties(ProjectPath.getTecPropsPath()+"host.example_client.properties");
    new ProgressTest(f,properties);
  }
  @Override
  public void progressUpdated(ProgressEvent pe)
  {
    int amt=pe.getPercent();
    progress.setTitle("Copying... "+amt+"%");
    progress.setPercent(amt);
  }
}
