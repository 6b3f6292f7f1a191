/*
 * Holds Restartable targets in registration order and restarts one by its list index.
 * actionPerformed compares the event source with each target using equals and restarts every
 * match. addToRestarterSystemTrayMenu always appends the target, but adds its menu to the shared
 * systrayMenu only when the target also implements HasSystemTrayMenuForRestarter. run repeatedly
 * restarts the targets whose positions are listed in indices.
 */
package ca.bralevo.apps.ms;

import ca.bralevo.net.tsp.TLS_TSPS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
* Keeps a list of Restartable targets and restarts them on request.
*/
public class Restarter implements ActionListener, Runnable {
  boolean running = false;
  /**
   * Positions in targets that run restarts; each must be a valid index into targets.
   */
  List<Integer> indices = new ArrayList<>();
  public static Restarter INSTANCE = new Restarter();
  public static TLS_TSPS TLS_TSPS = null;
  public static List<TLS_TSPS> TLS_TSPSs = new ArrayList<TLS_TSPS>();
  List<Restartable> targets = new ArrayList<>();
  JMenu systrayMenu = new JMenu();
  
  public Restarter() { 
  }
  
  @Override
  public void actionPerformed(ActionEvent ae) {
    for(int j=0;j<targets.size();j++) {
      if (ae.getSource().equals(targets.get(j))) {
        restart(j);
      }    
    }
  }
  
  public void addToRestarterSystemTrayMenu(Restartable restartable) {
    targets.add(restartable);
    if (restartable instanceof HasSystemTrayMenuForRestarter) {
      systrayMenu.add(restartable.getSystemTrayMenuForRestarter());  
    }
  }
  public static void createAndShowGUI() {
  }
  
  public static void launch() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        createAndShowGUI();
      }
    });
  }
  
  public static void main(String args[]) {
    launch();
  }
  
  /**
   * Throws IndexOutOfBoundsException for an index outside targets.
   */
  public void restart(int index) {
    targets.get(index).restart();
  }

  /**
   * Returns at once while running is false. Otherwise it loops over indices again and again for as
   * long as running stays true.
   */
  public void run() {
    while(running) {
      for(int j=0;j<indices.size();j++) {
        restart(indices.get(j));    
      }  
    }
  }
}
