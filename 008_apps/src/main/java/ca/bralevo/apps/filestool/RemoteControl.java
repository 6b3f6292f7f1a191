/*
 * Shows a frame holding an EventsPanel built around the given image, with its settings kept in
 * RemoteControl.properties under the project's properties path. launch and createAndShowGUI build
 * a new frame on the Swing event thread and store it in the static instance field.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.apps.filetool.EventsPanel;
import ca.bralevo.components.TFrame;
import ca.bralevo.net.TLSClient;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

public class RemoteControl
	extends TFrame
	{
	/**
	 * Replaced on each createAndShowGUI call, and null until the first frame is built.
	 */
	public static RemoteControl instance;

	static ProjectPath pp=new ProjectPath(RemoteControl.class.getProtectionDomain());
	EventsPanel eventsPanel;
	
	

	public RemoteControl(TLSClient client, TFrame rC, BufferedImage img)
		{
		super(new Properties(pp.getPropertiesPath()+"RemoteControl.properties"),"RemoteControl");
		eventsPanel=new EventsPanel(this,img);
	
		this.setLayout(new BorderLayout());
		this.add(eventsPanel,BorderLayout.CENTER);
		// The frame is placed over rC only when the properties file was just created.
		if (getProperties().wasCreated())
			{
			setLocationRelativeTo(rC);
			}
		}

	public void createAndShowGUI(TLSClient client, TFrame rC, BufferedImage img)
		{
		SwingUtilities.invokeLater(() ->
		{
		instance=new RemoteControl(client,rC,img);
		instance.setVisible(true);

		});
		}

	public void launch(TLSClient client, TFrame rC, BufferedImage img)
		{
		createAndShowGUI(client,rC,img);
		}

	}
