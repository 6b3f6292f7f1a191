/*
 * Displays Runtime entries held by a ProcessesTableModel in four columns (Project, Class,
 * Arguments, PID) and looks them up by class name, PID, project ID or row index. Each lookup scans
 * the model's full list from start to end. The most recently constructed table is kept in the
 * static instance. lhRenderer draws the first three columns and rhRenderer draws the PID column.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.apps._gui.renderer.LHRenderer;
import ca.bralevo.apps._gui.renderer.RHRenderer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ProcessesTable extends JTable
{
  public static ProcessesTable  instance;
  
  static LHRenderer               lhRenderer = new LHRenderer();
  static RHRenderer               rhRenderer = new RHRenderer();
  
  public static final String[]    COLUMN_NAMES   = { "Project", "Class", "Arguments", "PID" };
  /**
   * Lists renderer classes by column, while getCellRenderer hard-codes the same split by checking
   * for column 3.
   */
  public static final Class[]     COLUMN_CLASS   = {  LHRenderer.class,
                                                      LHRenderer.class, LHRenderer.class,
                                                      RHRenderer.class};
  
  
  
  public ProcessesTable()
  {
    super(new ProcessesTableModel());
    // Each new table overwrites instance, so it always refers to the last table built.
    instance = this;
  }
  
  
  public void addRow(Runtime runtime)
  {
    getTableModel().addRow(runtime);
  }

  
  
  @Override
  public TableCellRenderer getCellRenderer(int row, int col)
  {
    if (col == 3)
      return rhRenderer;
    else
      return lhRenderer;
  }
  
  
  /**
   * Collects every entry whose FQCN equals the argument exactly, and returns an empty list when
   * none match.
   */
  public List<Runtime> getRuntime_ByFQCN(String FQCN)
  {
    List<Runtime> all     = getTableModel().getRuntimes();
    List<Runtime> matches = new ArrayList<>();
    
    for (int i = 0; i < all.size(); i ++)
    {
      String compare = all.get(i).getFQCN();
      
      if (compare.equals(FQCN))
        matches.add(all.get(i));
    }//for i

    return matches;
  }
  
  
  
  public Runtime getRuntime_ByIndex(int index)
  {
    return getTableModel().getRuntime(index);
  }
  
  

  public Runtime getRuntime_ByPID(Long pid)
  {
    int index = -1;
    
    List<Runtime> all = getTableModel().getRuntimes();
    
    for (int i = 0; i < all.size(); i ++)
    {
      Long comparePID = all.get(i).getPID();
      
      // index is overwritten on each match, so with duplicate PIDs the last matching row wins;
      // null is returned when none match.
      if (comparePID.equals(pid))
        index = i;
    }//for i
    
    if (index >= 0)
      return all.get(index);
    else
      return null;
  }
  
  
  
  /**
   * Exact project ID match; any number of entries can be returned, including none.
   */
  public List<Runtime> getRuntimes_ByProjectID(String ID)
  {
    List<Runtime> matches = new ArrayList<>();
    List<Runtime> all = getTableModel().getRuntimes();
    
    for (int i = 0; i < all.size(); i ++)
    {
      if (all.get(i).getProjectID().equals(ID))
        matches.add(all.get(i));
    }//for i
    
    return matches;
  }
  
  
  
  public ProcessesTableModel getTableModel()
  {
    // The cast relies on the ProcessesTableModel passed to super in the constructor.
    return (ProcessesTableModel) getModel();
  }

  
  
  public void processEnded(Runtime finished)
  {
    int row               = getTableModel().indexOf(finished);
    // Only column 1, the Class cell of that entry's row, is marked for repainting.
    getTableModel().fireTableCellUpdated(row, 1);
  }
  
  
  
  public void select(String ID, String mainClass, String target)
  {
    getTableModel().select(ID, mainClass, target);
  }
  
  
  public void selectLast()
  {
    getTableModel().selectLast();
  }
  
  
  
  @Override
  public String toString()
  {
    return "ProcessesTable: count: " + getTableModel().size();
  }
}//class
