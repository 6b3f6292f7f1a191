/*
 * A frame titled after a client connection that collects added lines in a list. Its properties
 * file name is built from the title, so each title has its own file.
 */
package ca.bralevo.components;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.net.Client;

import java.util.ArrayList;
import java.util.List;

public class OutputWindow extends TFrame
{
	Client client;
	List<String> lines=new ArrayList<String>();
	
	public OutputWindow(Client from, String title)
	{
		super(
			new Properties(new File(ProjectPath.getTecPropsPath()+"OutputWindow_"+title+".properties").getAbsolutePath(), false, true), 
			title
		);
		setTitle(title);
		Properties props=from.getClientProperties();
		// Closing disposes only this window.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public void lineAdded(String line)
	{
		lines.add(line);
	}
}
