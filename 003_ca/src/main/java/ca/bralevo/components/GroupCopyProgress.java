/*
 * Lays out three labelled progress bars in one GridBagLayout column, for a job, a task within it
 * and an item within the task. Setters pass text to the labels and percentages to the bars. The
 * panel reports a fixed 340x180 preferred size, which a dialog's pack uses to size itself. The
 * main method is a demonstration that steps all three bars from 0 to 100 and then exits.
 */
package ca.bralevo.components;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GroupCopyProgress extends SizedPanel{

  JPanel jobPanel=new JPanel(new BorderLayout());
  JPanel taskPanel=new JPanel(new BorderLayout());
  JPanel itemPanel=new JPanel(new BorderLayout());
  JLabel job=new JLabel("Sample");
  JLabel task=new JLabel("Sample");
  JLabel item=new JLabel("Sample");
  ProgressBar jobProgress=new ProgressBar(ProgressBar.getDefaultSize());
  ProgressBar taskProgress=new ProgressBar(ProgressBar.getDefaultSize());
  ProgressBar itemProgress=new ProgressBar(ProgressBar.getDefaultSize());

  public GroupCopyProgress(){
    super(1,1);
    setSize(getPreferredSize());
    setupGUI();
  }

  public Dimension getPreferredSize(){
    return new Dimension(340,180);
  }

  public static void main(String[] args){

    JFrame frame=new JFrame();
    JDialog progressDialog=new JDialog(frame);
    GroupCopyProgress progress=new GroupCopyProgress();

    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    progressDialog.setLayout(new BorderLayout(0,0));
    progressDialog.add(progress,"Center");
    progressDialog.validate();
    progressDialog.pack();
    progressDialog.setLocationRelativeTo(null);
    progressDialog.setResizable(false);
    progressDialog.setVisible(true);

    for(int i=0;i<=100;i++){
      progressDialog.setTitle("Progress: "+i+"%");
      progress.setJob("Copying x to y");
      progress.setJobPercent(i);
      progress.setTask("Current dir: "+i);
      progress.setTaskPercent(i);
      progress.setItem("Copy c:\\temp\\file"+i+".txt");
      progress.setItemPercent(i);
      try{
        // sleep is static, so this pauses the calling main thread for 125 ms per step, about 12.6
        // seconds over the 101 steps; the new Thread is never started.
        new Thread().sleep(125);
      }
      catch(InterruptedException ee){}
    }

    try{
      new Thread().sleep(2000);
    }
    catch(InterruptedException e){}

    progressDialog.setVisible(false);
    frame.setVisible(false);
    System.exit(0);
  }

  public void setItem(String message){
    item.setText(message);
  }

  public void setItemPercent(int percent){
    itemProgress.setPercent(percent);
  }

  public void setJob(String message){
    job.setText(message);
  }

  public void setJobPercent(int percent){
    jobProgress.setPercent(percent);
  }

  public void setTask(String message){
    task.setText(message);
  }

  public void setTaskPercent(int percent){
    taskProgress.setPercent(percent);
  }

  public void setupGUI(){
    setLayout(new GridBagLayout());
    GridBagConstraints constraints=new GridBagConstraints();

    constraints.gridx=0;
    constraints.gridy=0;
    // fill BOTH stretches each label and bar across the full column width, which the widest
    // component sets.
    constraints.fill=GridBagConstraints.BOTH;
    constraints.insets=new Insets(10,10,0,10);
    add(job, constraints);

    constraints.gridy=1;
    constraints.insets=new Insets(10,10,0,10);
    add(jobProgress,constraints);
    jobProgress.setOutline(true);

    // Rows 2 and 5 hold no component and GridBagLayout gives empty rows no height, so the gap
    // between groups comes only from the 10-pixel top insets.
    constraints.gridy=3;
    constraints.insets=new Insets(10,10,0,10);
    add(task, constraints);

    constraints.gridy=4;
    constraints.insets=new Insets(10,10,0,10);
    add(taskProgress,constraints);
    taskProgress.setOutline(true);

    constraints.gridy=6;
    constraints.insets=new Insets(10,10,0,10);
    add(item, constraints);

    constraints.gridy=7;
    // Only the last bar gets a bottom inset, leaving a 10-pixel margin under the stack.
    constraints.insets=new Insets(10,10,10,10);
    add(itemProgress,constraints);
    itemProgress.setOutline(true);

    validate();
  }
}
