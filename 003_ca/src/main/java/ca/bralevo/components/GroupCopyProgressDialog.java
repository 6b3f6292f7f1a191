/*
 * Wraps a GroupCopyProgress panel in a non-resizable, non-modal dialog centred on the given frame
 * and sized by pack to the panel's preferred size, and forwards the six setters to the panel
 * unchanged. Because the dialog is not modal, setVisible returns at once, which lets the main
 * demonstration keep updating the bars from the calling thread after showing it.
 */
package ca.bralevo.components;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class GroupCopyProgressDialog extends JDialog {
  GroupCopyProgress progress=new GroupCopyProgress();

  public GroupCopyProgressDialog(JFrame frame){
    super(frame);
    setLayout(new BorderLayout(0,0));
    add(progress,"Center");
    validate();
    pack();
    setLocationRelativeTo(frame);
    setResizable(false);
  }

  public static void main(String[] args){

    JFrame frame=new JFrame();
    GroupCopyProgressDialog d=new GroupCopyProgressDialog(frame);

    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    d.setVisible(true);

    for(int i=0;i<=100;i++){
      d.setTitle("Progress: "+i+"%");
      d.setJob("Copying x to y");
      d.setJobPercent(i);
      d.setTask("Current dir: "+i);
      d.setTaskPercent(i);
      d.setItem("Copy c:\\temp\\file"+i+".txt");
      d.setItemPercent(i);
      try{
        // The static sleep pauses the calling thread; the created Thread is never started.
        new Thread().sleep(125);
      }
      catch(InterruptedException ee){}
    }

    try{
      new Thread().sleep(2000);
    }
    catch(InterruptedException e){}

    d.setVisible(false);
    frame.setVisible(false);
    System.exit(0);
  }

  public void setItem(String message){
    progress.setItem(message);
  }

  public void setItemPercent(int percent){
    progress.setItemPercent(percent);
  }

  public void setJob(String message){
    progress.setJob(message);
  }

  public void setJobPercent(int percent){
    progress.setJobPercent(percent);
  }

  public void setTask(String message){
    progress.setTask(message);
  }

  public void setTaskPercent(int percent){
    progress.setTaskPercent(percent);
  }
}
