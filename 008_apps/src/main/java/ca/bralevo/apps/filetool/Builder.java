/*
 * A thread, started by its own constructor, that compiles Java sources and then calls
 * app.refresh(). run finds the first non-directory .java path under srcPath and gets that file's
 * project and package paths from a FileEntry. buildIn then compiles each Java file in that package
 * directory and, recursively, in its subdirectories.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.File;
import ca.bralevo.StringTool;
import ca.bralevo.SystemTool;
import ca.bralevo.TecData;
import ca.bralevo.net.TLSClient;

import java.util.List;

public class Builder
	extends Thread
	{
	public final static SystemTool systemTool=new SystemTool();
	
	FileTool app;
	TLSClient client;
	String srcPath;
	boolean done=false;

	public Builder(FileTool app, TLSClient client, String srcPath)
		{
		this.app=app;
		this.client=client;
		this.srcPath=srcPath;
		this.start();
		}

	public void buildFromHere()
		{
		List<String> paths=client.listAll(srcPath);
		String path=null;
		for (int i=0; i<paths.size(); i++)
			{
			path=paths.get(i);
			if (!TecData.isDir(path))
				{
				File f=new File(path);
				if (f.getExtension().equals("java"))
					{
					break;
					}
				}
			}
		// If no .java path is listed, path holds the last entry and the isJava check ends the
		// build. An empty listing leaves path null.
		if (path!=null)
			{
			FileEntry entry=new FileEntry(client,path);
			if (entry.isJava())
				{
				String pp=entry.getProjectPath();
				String pkgPathPart=entry.getPkgPathPart();
				System.err.println("PP: "+pp+" PkgPath: "+pkgPathPart);
				buildIn(pp,pkgPathPart);
				}
			}
		}

	public void buildIn(String pp, String pkgPath)
		{
		String path=StringTool.getUnwrapped(pp)+pkgPath;
		List<String> files=client.listFiles(path);
		List<String> dirs=client.listDirs(path);
		// A first element equal to TecData.TEC_NULL marks an empty listing.
		if ((files!=null) && (files.size()>0) && (!files.get(0).equals(TecData.TEC_NULL)))
			{
			for (int i=0; i<files.size(); i++)
				{
				File f=new File(files.get(i));
				if (f.isJava())
					{
					compile(pp,f);
					}
				}
			}
		if ((dirs!=null) && (dirs.size()>0) && (!dirs.get(0).equals(TecData.TEC_NULL)))
			{
			for (int i=0; i<dirs.size(); i++)
				{
				// Each subdirectory name plus the client's separator is appended, keeping a
				// trailing separator for the next level.
				buildIn(pp,pkgPath+(new File(dirs.get(i))).getName()+client.getFileSeparator());
				}
			}
		done=true;
		}

	public void compile(String pp, File f)
		{
		systemTool.compile(pp,f,true);
		}
		
	public void run()
		{
		buildFromHere();
		app.refresh();
		}
	}
