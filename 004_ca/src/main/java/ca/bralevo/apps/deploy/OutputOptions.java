package ca.bralevo.apps.deploy;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.GroupedPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Timestamp;
import java.time.LocalTime;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits the output filename prefix and the date/time suffix options. Every change is written into
 * the deployment's properties and reported to code signing.
 */
public class OutputOptions extends GroupedPanel implements DocumentListener, ItemListener {

	Deploy		deployment;

	JTextField	prefix			= new JTextField(32);
	JCheckBox	appendDate	= new JCheckBox("Append Date (.yyyy.mm.dd)", false);
	JCheckBox	appendTime	= new JCheckBox("Append 24 hour time (.tttt)", false);
	JTextField	sample			= new JTextField(24);
	String		date				= "";
	String		time				= "";


	/**
	 * Sets up Properties and creates the JPanel layout and components.
	 *
	 */
	public OutputOptions(Deploy deployment) {

		super("Output Filename");
		this.deployment = deployment;

		// A newly created properties file has no stored prefix, so a default is derived. Otherwise
		// the stored values are loaded.
		if (deployment.getProperties().wasCreated())  {
			doInitialSetup();
		} else {
			getProperties(deployment.getProperties());
		}

		setupGUI();
	}


	/**
	 * Custom method for DocumentListener
	 * 
	 * @see ca.bralevo.apps.deploy.OutputOptions#changedUpdate
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		// Every prefix edit immediately persists the prefix. The sample shown here has no
		// .jar/.zip extension.
		sample.setText(getFilename());
		deployment.getCodeSigning().filenameUpdated();
		deployment.getProperties().set(Data.OUTPUT_PREFIX, prefix.getText());
	}


	/**
	 * Retrieve and fill out prefix field if properties file didn't exist.
	 * Generate a sample filename based on prefix and current time and date.
	 *
	 */
	public void doInitialSetup() {
		String str = deployment.getProperties().get(Data.OUTPUT_PREFIX);
		// The project dir name is used as the default only when no prefix is stored or the stored
		// prefix is empty.
		if (str == null || str.equals("")) {
			ProjectPath pp = deployment.getProjectPath();
			prefix.setText(pp.getProjectDir());
		}
		sample.setText(getCurrentFilename());
		// Stored at once, as the other panels do, so the next start reads the same name.
		setProperties(deployment.getProperties());
	}


	/**
	 * Refreshes the sample filename.
	 *
	 */
	public void filenameUpdated() {
		sample.setText(getCurrentFilename());
	}


	/**
	 * Obtains file name and extension for getting should-be current name. E.G. getFilename() + ".zip"
	 */
	public String getCurrentFilename() {
		String currentFileName;
		// The extension follows the deployment's create-jar checkbox: ".jar" when it is checked,
		// otherwise ".zip".
		if (deployment.getCreateJarCheckBoxValue() == true) {
			currentFileName = getFilename() + ".jar";
		} else {
			currentFileName = getFilename() + ".zip";
		}
		return currentFileName;
	}


	/**
	 * Returns the prefix filename (no extension) specified in the filename prefix text field.
	 * 
	 * @return String prefix filename
	 * @see ca.bralevo.apps.deploy.OutputOptions#getFilename
	 */
	public String getFilename() {
		String filename = prefix.getText();

		Properties 	props 			= deployment.getProperties(); 
		// The flags are read from properties, not from the checkboxes. If either key is absent,
		// the bare prefix is returned even if the other flag is true.
		Boolean		appendDate	= props.getBoolean(Data.OUTPUT_APPEND_DATE);
		Boolean		appendTime	= props.getBoolean(Data.OUTPUT_APPEND_TIME);

		if (appendDate == null || appendTime == null) return filename;
	
		// The stamp is re-read on every call, so the sample tracks the current clock. For example,
		// prefix "app" with both flags on at 09:05 gives "app.yyyy.mm.dd.0905".
		if (appendDate == true || appendTime == true) {
			setDateTime();	
		}

		if (appendDate == true) {
			filename += date;
		}
		if (appendTime == true) {
			filename += time;
		}

		return filename;
	}


	public void getProperties(Properties properties) {
		prefix.setText(properties.get(Data.OUTPUT_PREFIX));
	
		Boolean append;
		append = properties.getBoolean(Data.OUTPUT_APPEND_DATE);
		// A missing flag shows as checked, but getFilename still treats it as absent until
		// itemStateChanged writes it.
		if (append == null) {
			append = true;
		}
		appendDate.setSelected(append);
	
		append = properties.getBoolean(Data.OUTPUT_APPEND_TIME);
		if (append == null) {
			append = true;
		}
		appendTime.setSelected(append);
	
		sample.setText(getCurrentFilename());
	}


	/**
	 * Custom method for DocumentListener
	 * 
	 * @see ca.bralevo.apps.deploy.OutputOptions#insertUpdate
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		sample.setText(getFilename());
		deployment.getCodeSigning().filenameUpdated();
		deployment.getProperties().set(Data.OUTPUT_PREFIX, prefix.getText());
	}


	/**
	 * Custom method for ItemListener
	 * 
	 * @see ca.bralevo.apps.deploy.OutputOptions#itemStateChanged
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
			
		Properties	props = deployment.getProperties(); 

		// Delaying writes lets both flags be set and then saved in a single write().
		props.setDelayWrite();
		props.set(Data.OUTPUT_APPEND_DATE, appendDate.isSelected());
		props.set(Data.OUTPUT_APPEND_TIME, appendTime.isSelected());
		props.write();
	
		sample.setText(getCurrentFilename());
		deployment.getCodeSigning().filenameUpdated();
	}


	/**
	 *  Custom method for DocumentListener
	 *  
	 *  @see ca.bralevo.apps.deploy.OutputOptions#removeUpdate
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		sample.setText(getFilename());
		deployment.getCodeSigning().filenameUpdated();
		deployment.getProperties().set(Data.OUTPUT_PREFIX, prefix.getText());
	}


	public void setDateTime() {
		Timestamp	ts			= new Timestamp(new Date().getTime());
		String		tstamp	= ts.toString();

		// Timestamp.toString() begins with "yyyy-mm-dd " followed by the time. The part before the
		// space, with dashes turned into dots, gives ".yyyy.mm.dd".
		date	= "." + tstamp.substring(0, tstamp.indexOf(' ')).replace('-', '.');
		
		LocalTime lTime	= LocalTime.now();
		int				hour	= lTime.getHour();
		int				min	= lTime.getMinute();
	
		time = ".";
	
		// Hour and minute are each zero-padded to two digits on a 24-hour clock, for example 9:05
		// becomes ".0905" and 14:30 becomes ".1430".
		if (hour < 10) {
			time += "0" + hour;
		} else {
			time += hour;
		}
		if (min < 10) {
			time += "0" + min;
		} else {
			time += min;
		}
	}


	/**
	 * Sets the prefix and resulting, full filename.
	 * 
	 * @param name
	 */
	public void setFilename(String name) {
		// Once setupGUI has registered the listener, setText fires the document events, which also
		// store the prefix.
		prefix.setText(name);
		deployment.getProperties().set(Data.OUTPUT_PREFIX, name);
	}


	/**
	 * Stores the output options of this page into the given properties.
	 * 
	 *
	 */
	public void setProperties(Properties properties) {
		// Stores the checkbox states. getFilename later reads these values back from properties.
		properties.set(Data.OUTPUT_PREFIX, prefix.getText());
		properties.set(Data.OUTPUT_APPEND_DATE, appendDate.isSelected());
		properties.set(Data.OUTPUT_APPEND_TIME, appendTime.isSelected());
	}


	/**
	 * Sets the GUI components.
	 *
	 */
	public void setupGUI() {

		setLayout(new GridBagLayout());

		JPanel subPanel = new JPanel(new java.awt.GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();

		// Filename Prefix field
		gbc.gridx			= 0;
		gbc.gridy			= 0;
		gbc.gridwidth		= 2;
		gbc.gridheight		= 1;
		gbc.fill			=  GridBagConstraints.NONE;
		gbc.anchor			=  GridBagConstraints.LINE_START;
		JLabel labelTo1 = new JLabel("Prefix:");
		subPanel.add(labelTo1, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx			= 2;
		gbc.gridy			= 0;
		gbc.gridwidth		= 8;
		gbc.gridheight		= 1;
		gbc.fill			= GridBagConstraints.HORIZONTAL;
		gbc.anchor			= GridBagConstraints.CENTER;
		gbc.weightx			= 1.0;
		subPanel.add(prefix, gbc);
		// The listener is attached after the constructor has filled the prefix, so that initial
		// fill does not trigger the persistence and code-signing calls.
		prefix.getDocument().addDocumentListener(this);

		// Append Date checkbox
		gbc = new GridBagConstraints();
		gbc.gridx			= 0;
		// Rows 1 to 3 are empty. GridBagLayout gives empty rows zero height, so the checkbox sits
		// directly under the prefix row.
		gbc.gridy			= 4;
		gbc.gridwidth		= 4;
		gbc.gridheight		= 1;
		gbc.fill			= GridBagConstraints.HORIZONTAL;
		gbc.anchor			= GridBagConstraints.LINE_START;
		subPanel.add(appendDate, gbc);
		appendDate.addItemListener(this);

		// Append Time checkbox
		gbc = new GridBagConstraints();
		gbc.gridx			= 0;
		gbc.gridy			= 5;
		gbc.gridwidth		= 4;
		gbc.gridheight		= 1;
		gbc.fill			= GridBagConstraints.HORIZONTAL;
		gbc.anchor			= GridBagConstraints.LINE_START;
		subPanel.add(appendTime, gbc);
		appendTime.addItemListener(this);

		// Sample Filename field
		gbc = new GridBagConstraints();
		gbc.gridx			= 0;
		gbc.gridy			= 6;
		gbc.gridwidth		= 2;
		gbc.gridheight		= 1;
		gbc.anchor			= GridBagConstraints.LINE_START;
		
		JLabel labelTo2 = new JLabel("Sample Filename:");
		subPanel.add(labelTo2, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx			= 2;
		gbc.gridy			= 6;
		gbc.gridwidth		= 8;
		gbc.gridheight		= 1;
		gbc.fill			= GridBagConstraints.HORIZONTAL;
		gbc.anchor			= GridBagConstraints.CENTER;
		subPanel.add(sample, gbc);
		// The sample is a read-only preview of the generated name.
		sample.setEditable(false);
		sample.setText(getCurrentFilename());


		// Add Sub-Panel to Panel to fill Tab
		gbc = new GridBagConstraints();
		gbc.gridx			= 0;
		gbc.gridy			= 0;
		gbc.fill			= GridBagConstraints.BOTH;
		gbc.insets			= new Insets(20, 20, 20, 20);
		gbc.ipadx			= 5;
		gbc.ipady			= 5;
		gbc.weightx			= 1.0;
		add(subPanel, gbc);
	}	
}
