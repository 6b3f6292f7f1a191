/*
 * Swing panel that edits where output is copied: a checkbox for the user's Downloads folder and a
 * list of chosen directories. Its state is mirrored into the Deploy properties under
 * copy.to.downloads and copy.to.paths. The constructor seeds defaults when the properties file was
 * just created, or loads from it otherwise, then builds the layout. Each add, remove or checkbox
 * change writes back at once.
 */
package ca.bralevo.apps.deploy;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class Distribution extends JPanel implements ActionListener, ItemListener{
		
	Deploy deployment;
	JCheckBox downloads=new JCheckBox(System.getProperty("user.home")+File.separator+"Downloads"+File.separator, false);
	JPanel holder=new JPanel(new BorderLayout());
	DefaultListModel<String> model=new DefaultListModel<>();
	JList<String> paths=new JList<>(model);
	JPanel bottom=new JPanel(new FlowLayout(FlowLayout.CENTER));
	JButton add=new JButton("Add"), remove=new JButton("Remove");
		
	/**
	 * Properties are applied before setupGUI attaches the item listener, so setting the checkbox
	 * here does not fire itemStateChanged.
	 */
	public Distribution(Deploy deployment){
		this.deployment=deployment;
		if(deployment.getProperties().wasCreated()){// No props file.
			doInitialSetup();
		} else{
			getProperties(deployment.getProperties());
		}
		setupGUI();
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
		if(e.getSource()==add){
			String dest=Platform.requestDirectory(deployment.getTFrame(), new File(ProjectPath.getDocumentsPath()), "Select a destination directory...");
			if(dest!=null){
				// Every stored path ends in jars plus a separator, matched without regard to case;
				// e.g. a selection ending in /out/ is stored as /out/jars/, while one ending in
				// /JARS/ is kept as is.
				if(dest.toLowerCase().endsWith(File.separator+"jars"+File.separator)){
					model.addElement(dest);
				} else{
					model.addElement(dest+"jars"+File.separator);
				}
				setProperties(deployment.getProperties());
			}
		} else if(e.getSource()==remove){
			// Only the first selected index is removed; -1 means nothing is selected and leaves
			// the list untouched.
			int index=paths.getSelectedIndex();
			if(index>=0){
				model.removeElementAt(index);
				setProperties(deployment.getProperties());
			}
		}
	}
	
	public void doInitialSetup(){
		downloads.setSelected(true);
		setProperties(deployment.getProperties());
	}
	
	public void getProperties(Properties props){
		// A missing key comes back as null and leaves the checkbox cleared.
		Boolean copy=props.getBoolean("copy.to.downloads");
		if(copy==null){
			downloads.setSelected(false);
		} else{
			downloads.setSelected(copy);
		}
		List<String> paths=props.getList("copy.to.paths");
		for(int i=0; i<paths.size(); i++){
			// Skipping entries already in the model keeps repeated loads from adding duplicates.
			if(!model.contains(paths.get(i))){
				model.addElement(paths.get(i));
			}
		}
	}
	
	@Override
	public void itemStateChanged(ItemEvent e){
		deployment.getProperties().set("copy.to.downloads", downloads.isSelected());// Only one input.
	}
	
	public void setProperties(Properties props){
		// The list is rebuilt and stored whole each time, so the property keeps the model's order.
		props.set("copy.to.downloads", downloads.isSelected());
		List<String> paths=new ArrayList<>();
		for(int i=0, max=model.getSize(); i<max; i++){
			paths.add(model.getElementAt(i));
		}
		props.set("copy.to.paths", paths);
	}
	
	public void setupGUI(){
		setLayout(new BorderLayout());
		JScrollPane sp=new JScrollPane(paths, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		downloads.addItemListener(this);
		add(downloads, BorderLayout.NORTH);
		add(sp, BorderLayout.CENTER);
		bottom.add(add);
		bottom.add(remove);
		add.addActionListener(this);
		remove.addActionListener(this);
		add(bottom, BorderLayout.SOUTH);
	}

}
