/*
 * A dialog in which the user names the CA's root certificate file and an ordered list of
 * intermediate certificate files. Paths persist in properties under ca.root.path,
 * ca.intermediate.count and 1-based ca.intermediate.N.path keys. The parsed certificates are kept
 * in static fields that other code reads through getRootCertificate and
 * getIntermediateCertificates. The constructor builds the layout and then load() restores the
 * saved paths; the button handlers keep the list model, the certificate list and the properties in
 * step, and OK or closing the window writes everything back through saveAndClose.
 */
package ca.bralevo.apps.security.pkitool.gui;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TDialog;
import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class SetCA extends TDialog implements ActionListener, WindowListener{
	TFrame app;
	/**
	 * Static, so every instance uses the properties of the most recently constructed dialog.
	 */
	static Properties properties;

	public JLabel instr = new JLabel("Please select the path(s) for your CA's certificate chain.");
	public JLabel instr2 = new JLabel("Start with your CA's root certificate followed by any intermediate certificates.");

	/**
	 * This field and the list components below are static, so all instances share and show the
	 * same paths.
	 */
	static JTextField rootPath = new JTextField(32);
	JButton selectRoot = new JButton("Select");

	static DefaultListModel<String> certsModel = new DefaultListModel<String>();
	static JList<String> certPaths = new JList<String>(certsModel);
	JButton add = new JButton("Add");
	JButton remove = new JButton("Remove");

	public JButton clear = new JButton("Clear");
	public JButton ok = new JButton("OK");

	/**
	 * Static chain state read by other code; load, clear and remove reassign these rather than
	 * mutate them in place.
	 */
	public static X509Certificate root;
	public static List<X509Certificate> intermediates = new ArrayList<X509Certificate>();
	
	public SetCA(TFrame app){
		super(app, "Certifying Authority");
		this.app = app;
		properties = app.getProperties();
		
		JPanel p = new JPanel();
		p.setBorder(new EmptyBorder(10, 10, 10, 10));
		setLayout(new FlowLayout(10, 10, 10));
		add(p, BorderLayout.CENTER);
		p.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 10;
		c.gridheight = 1;
		p.add(instr, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 10;
		c.gridheight = 1;
		
		p.add(instr2, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 10;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		p.add(new SizedPanel(10, 10, p.getBackground()), c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		p.add(new JLabel("Root:"), c);
		
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 3;
		c.gridwidth = 6;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		p.add(rootPath, c);
		
		c = new GridBagConstraints();
		c.gridx = 8;
		c.gridy = 3;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		p.add(selectRoot, c);
		selectRoot.addActionListener(this);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 10;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		p.add(new SizedPanel(10, 10, p.getBackground()), c);
		
		JPanel fileListPanel = new JPanel(new BorderLayout());
		
		JPanel fileHeaderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fileHeaderPanel.add(new JLabel("Intermediate Paths:"));
		fileHeaderPanel.add(add);
		fileHeaderPanel.add(remove);
		add.addActionListener(this);
		remove.addActionListener(this);
		
		fileListPanel.add(fileHeaderPanel, BorderLayout.NORTH);
		
		JScrollPane pathScroll = new JScrollPane(certPaths, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		fileListPanel.add(pathScroll, BorderLayout.CENTER);
		
		c.gridx = 0;
		c.gridy = 5;
		c.gridwidth = 10;
		c.gridheight = 5;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		p.add(fileListPanel, c);
		
		c = new GridBagConstraints();
		c.gridx = 8;
		c.gridy = 11;
		c.gridwidth = 10;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		p.add(new SizedPanel(10, 10, p.getBackground()), c);
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		
		buttonPanel.add(clear);
		buttonPanel.add(ok);
		
		clear.addActionListener(this);
		ok.addActionListener(this);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 12;
		c.gridwidth = 10;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		p.add(buttonPanel, c);
		
		// Sizes the dialog to the preferred size of the grid built above.
		pack();
		
		setLocationRelativeTo(app);
		addWindowListener(this);
		// Restores saved paths into the shared fields on every construction.
		load();
	}
	
	/**
	 * Returns the text after the last '/', for example "/certs/ca/root.pem" gives "root.pem"; with
	 * no '/' lastIndexOf yields -1 and the whole string comes back.
	 */
	public static String getFilename(String fullPath){
		return fullPath.substring(fullPath.lastIndexOf("/")+1);
	}
	
	/**
	 * Builds the root path followed by intermediates in key order 1..count. It returns null when
	 * the root is unset or its file is missing, so intermediates are ignored without a root. A bad
	 * intermediate is reported and skipped: with count 2 and a missing second file, the result is
	 * [root, intermediate1] plus a message.
	 */
	public List<String> getCAPaths(){
		List<String> certs = new ArrayList<String>();
		String path = properties.get("ca.root.path");
		if(path != null && new File(path).exists()){
			certs.add(path);
			// A null count means no intermediates were recorded, leaving just the root.
			Integer count = properties.getInt("ca.intermediate.count");
			if(count != null){
				for(int i=0; i < count; i++){
					path = properties.get("ca.intermediate." + (i+ 1) + ".path");
					if(path != null && new File(path).exists())
						certs.add(path);
					else
						Platform.message(app, "Invalid path: " + path);
				}
			}
			return certs;
		}
		else
			return null;
	}
	
	public void load(){
		List<String> certs = getCAPaths();
		// On null the current root and intermediates are left as they were.
		if(certs != null){
			if(certs.size() >= 1){
				root = PKITool.getX509(certs.get(0));
				rootPath.setText(certs.get(0));
			}
			certsModel.removeAllElements();
			// A new list is assigned, so lists handed out earlier by getIntermediateCertificates
			// keep their old contents.
			intermediates = new ArrayList<X509Certificate>();
			// Index 0 is the root, so intermediates start at 1; the list model and the certificate
			// list are filled in the same order and stay parallel.
			for(int i=1; i < certs.size(); i++){
				String path = certs.get(i);
				intermediates.add(PKITool.getX509(path));
				certsModel.addElement(path);
			}
		}
	}
	
	public static List<X509Certificate> getIntermediateCertificates(){
		return intermediates;
	}
	
	public static X509Certificate getRootCertificate(){
		return root;
	}
	
	public String getRootCertificatePath(){
		return properties.get("ca.root.path");
	}
	
	public void saveAndClose(){
		properties.set("ca.root.path", rootPath.getText());
		// Paths are taken from the list model at the same positions as intermediates, which relies
		// on the two staying parallel.
		properties.set("ca.intermediate.count", intermediates.size());
		for(int i=0; i < intermediates.size(); i++)
			properties.set("ca.intermediate." + (i+1) + ".path", certsModel.getElementAt(i));
		// Only hides the dialog; the instance and its static state remain for reuse.
		setVisible(false);
	}
	
	/**
	 * True only when neither a root nor any intermediate is loaded; the root path text is not
	 * consulted.
	 */
	public static boolean isUnset(){
		if(root == null && intermediates.size() == 0)
			return true;
		else
			return false;
	}
	
	public void actionPerformed(ActionEvent evt){
		// Resets only the fields and static state; the properties change when saveAndClose later
		// writes an empty root path and count 0.
		if(evt.getSource() == clear){
			rootPath.setText("");
			certsModel.removeAllElements();
			intermediates = new ArrayList<X509Certificate>();
			root = null;
		}
		else if(evt.getSource() == ok)
			saveAndClose();
		else if(evt.getSource() == selectRoot){
			String path = Platform.requestFile(getFrame(), new File(ProjectPath.getDownloadsPath()), "Select a root certificate...");
			if(path != null){
				rootPath.setText(path);
				root = PKITool.getX509(path);
				// The root path is stored at once, without waiting for OK.
				properties.set("ca.root.path", path);
			}
		}
		else if(evt.getSource() == add){
			String path = Platform.requestFile(getFrame(), new File(ProjectPath.getDownloadsPath()), "Select an intermediate certificate...");
			if(path != null){
				// While no root is set, the first file added becomes the root instead of an
				// intermediate.
				if(rootPath.getText().equals("")){
					rootPath.setText(path);
					root = PKITool.getX509(path);
					properties.set("ca.root.path", path);
				}
				else{
					certsModel.addElement(path);
					intermediates.add(PKITool.getX509(path));
					properties.set("ca.intermediate.count", intermediates.size());
					// Keyed by the new size so the numbering matches list position: with two
					// entries already present, a third is stored as ca.intermediate.3.path.
					properties.set("ca.intermediate." + (intermediates.size()) + ".path", path);
				}
			}
		}
		else if(evt.getSource() == remove){
			// Does nothing when no row is selected.
			if(certPaths.getSelectedIndex() != -1){
				// Deletes every numbered key under the old count, then renumbers the remaining
				// entries from 1 so no gaps are left. For A, B, C with B removed: keys 1 to 3 are
				// deleted, count becomes 2, 1 is A and 2 is C. The certificates are re-read from
				// their files.
				for(int i=0; i < properties.getInt("ca.intermediate.count"); i++){
					String key = "ca.intermediate." + (i+1) + ".path";
					properties.deleteByKey(key);
				}
				certsModel.remove(certPaths.getSelectedIndex());
				intermediates = new ArrayList<X509Certificate>();
				int size = certsModel.getSize();
				properties.set("ca.intermediate.count", size);
				for(int i=1; i <= size; i++){
					String path = certsModel.getElementAt(i-1);
					properties.set("ca.intermediate." + (i) + ".path", path);
					intermediates.add(PKITool.getX509(path));
				}
			}
		}
	}
	
	/**
	 * For WindowListener.
	 */
	public void windowOpened(WindowEvent evt){
		
	}
	
	/**
	 * Closing the window persists the current paths just as OK does.
	 */
	public void windowClosed(WindowEvent evt){
		saveAndClose();
	}
	
	/**
	 * Same as windowClosed: closing from the window frame saves rather than discards edits.
	 */
	public void windowClosing(WindowEvent evt){
		saveAndClose();
	}
	
	public void windowActivated(WindowEvent evt){
		
	}
	
	public void windowDeactivated(WindowEvent evt){
		
	}
	
	public void windowIconified(WindowEvent evt){
		
	}
	
	public void windowDeiconified(WindowEvent evt){
		
	}
}
