/*
 * Keeps a history of command strings under the "commands" key of a Properties store opened from
 * the given path, and shows it as a single-selection list. addCommand, Remove and Remove All
 * change the store and the list model together, so both keep the same rows in the same order. Load
 * copies the selected row into the owning CommandInput, and showing the dialog places it above
 * that input's history button.
 */
package ca.bralevo.components;

import ca.bralevo.Properties;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

public class CommandInput_History extends TDialog implements ActionListener {
  CommandInput commandInput;
  Properties properties;
  JScrollPane scroller;
  JList<String> commands;
  DefaultListModel<String> model;
  JButton load=new JButton("Load"),remove=new JButton("Remove"),removeAll=new JButton("Remove All"),close=new JButton("Close");

  public CommandInput_History(TFrame frame,CommandInput commandInput,String path){
    super(frame,"CommandInput_History");
    this.commandInput=commandInput;
    properties= new Properties(path);
    setupGUI();
    setSize(640,480);
  }

  public void actionPerformed(ActionEvent ae){
    if(ae.getSource()==close)setVisible(false);
    else if(ae.getSource()==load){
      commandInput.setText(commands.getSelectedValue());
    }
    else if(ae.getSource()==remove){
      // Removes by value from the stored list but by selected index from the model. This expects a
      // selected row, so nothing is removed when none is selected and the index is -1.
      if(commands.getSelectedIndex()<0)return;
      List<String> list=properties.getList("commands");
      list.remove(commands.getSelectedValue());
      properties.set("commands",list);
      model.remove(commands.getSelectedIndex());
    }
    else if(ae.getSource()==removeAll){
      // Clears the stored value with an empty string rather than an empty list, then empties the
      // model to match.
      properties.set("commands", "");
      model.removeAllElements();
    }
  }

  /**
   * Appends only when the command is not already stored, so the history holds no duplicates, and
   * re-adding an existing command does not move it to the end.
   */
  public void addCommand(String command){
    List<String> list=properties.getList("commands");
    if(list.contains(command) ==false){
      list.add(command);
      properties.set("commands", list);
      model.addElement(command);
    }
  }

  public void close(){
    setVisible(false);
  }

  /**
   * Removes by position from both the stored list and the model, which lines up because both were
   * filled by appending in the same order; it expects a selected row.
   */
  public void remove(){
    List<String> list=properties.getList("commands");
    list.remove(commands.getSelectedIndex());
    properties.set("commands", list);
    model.remove(commands.getSelectedIndex());
  }

  public void setVisible(boolean visible){
    if(visible){
      // getLocationOnScreen requires the history button to be showing on screen when the dialog is
      // made visible.
      Point loc=commandInput.getHistoryButton().getLocationOnScreen();
      // Puts the dialog's horizontal centre on the button's left edge and its bottom edge at the
      // button's top: a button at (700,600) with the 640x480 size gives (380,120).
      setLocation(loc.x-getSize().width/2,loc.y-getSize().height);
    }
    super.setVisible(visible);
  }

  public void setupGUI(){
    model=new DefaultListModel<String>();
    List<String> list=properties.getList("commands");
    for(int i=0;i<list.size();i++){
      model.addElement(list.get(i));
    }
    commands=new JList<String>(model);
    commands.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    commands.setVisibleRowCount(-1);
    scroller=new JScrollPane(commands, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    add(scroller,"Center");
    JPanel panel=new JPanel(new BorderLayout());
    JPanel buttonPanel=new JPanel(new GridLayout(3,1));
    buttonPanel.add(load);
    buttonPanel.add(remove);
    buttonPanel.add(removeAll);
    panel.add(buttonPanel,"North");
    panel.add(close,"South");
    add(panel,"East");
    validate();
    load.addActionListener(this);
    remove.addActionListener(this);
    removeAll.addActionListener(this);
    close.addActionListener(this);
  }

}
