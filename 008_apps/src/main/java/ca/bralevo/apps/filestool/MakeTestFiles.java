/*
 * Appends a fixed line of text to a file over and over, printing its reported length after each
 * write, until the file reaches 52,428,800 bytes.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.File;

import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class MakeTestFiles
{
	public static void main(String[] args)
	{
		PrintWriter out=null;
		String src="F:\\test\\50mb.txt";		
		try
		{
			out=new PrintWriter(src);
		}
		catch (FileNotFoundException e)
		{
			System.out.println("Unable to create: "+src);
			return;
		}
		
		String add="All work and no play makes Sam a dull boy.\n";
		String orig="";		
		int mb=1024*1024*5;
		int fourMb=mb*4;
		int i;
		int k=0;
		File f=new File(src);
		i=0;
		// The limit fourMb*2+mb*2 is 41,943,040+10,485,760 bytes. The flush before each check lets
		// the length grow as lines are written.
		while (f.length()<fourMb*2+(mb*2))
		{
			out.write(add);
			out.flush();
			System.out.println(f.length());
		}

	}

}
