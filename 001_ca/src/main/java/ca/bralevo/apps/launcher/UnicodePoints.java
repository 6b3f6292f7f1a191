/*
 * Holds glyph point data for one font as 256 property files, one per high byte of a code point,
 * each mapping the low byte in hex to semicolon-separated point values. The constructor checks
 * only whether the block 00 file exists. If it does not, all 256 blocks are built through
 * UnicodePointsProcessor; if it does, all 256 are read. Every entry is also flattened into one
 * list of 65536 point lists in code-point order. getPoints uses that list, getUnicodePoints asks
 * the loaded properties, and getWidth re-reads the files by name.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.File;
import ca.bralevo.Font;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.TypeToType;
import ca.bralevo.Unicode;

import java.util.ArrayList;
import java.util.List;

public class UnicodePoints
{
	public static List<String> fonts=new ArrayList<>();
	public static List<UnicodePoints> instances=new ArrayList<>();
	Font font;
	/**
	 * Indexed by high byte: entry t holds code points t*256 through t*256+255.
	 */
	Properties[] properties=new Properties[256];
	String[] filenames=new String[256];
	String[] lookups=new String[256];//two hex digits per entry, "00" through "FF"
	boolean debug=true;
	/**
	 * Each instance holds its own font's 65536 lists; getPoints indexes them by code point.
	 */
	List<List<Point>> points=new ArrayList<>();
	
	int[][] maxWidths=new int[16][16];
	int[][] maxHeights=new int[16][16];
	private UnicodePoints()
	{}
	public UnicodePoints(Font font)
	{
		this.font=font;
		String filename=getUnicodeFilename(0);
		
		// The existence of the block 00 file alone decides between generating and reading all 256
		// files.
		if(!new File(ProjectPath.getFontsPath()+filename).exists())
		{
			UnicodePointsProcessor upp;
			for(int t=0;t<256;t++)
			{
				filename=getUnicodeFilename(t);
				filenames[t]=filename;
				System.out.println("Processing: "+t+": "+filenames[t]);
				upp=new UnicodePointsProcessor(font,filename);
				properties[t]=upp.getProperties();
				for(int p=0;p<256;p++)
				{
					// Appending in t-then-p order puts code point t*256+p at that list index, so
					// for t=1 and p=0x41 (65) the list sits at index 321.
					List<String> list=StringTool.explode(properties[t].get(Unicode.toHex256(p)),';');
					List<Point> l=TypeToType.CSVsToListPoint(list);			
					points.add(l);	
				}
			}			
		}
		else
		{
			for(int t=0;t<256;t++)
			{
				filename=getUnicodeFilename(t);
				filenames[t]=filename;
				System.out.println("Reading: "+t+": "+filenames[t]);				
				properties[t]=new Properties(ProjectPath.getFontsPath()+filenames[t]);
				for(int p=0;p<256;p++)
				{
					List<String> list=StringTool.explode(properties[t].get(Unicode.toHex256(p)),';');
					List<Point> l=TypeToType.CSVsToListPoint(list);			
					points.add(l);	
				}
			}
		}
		// Fills the table with the two hex digits of high and low. For example, high=4 and low=10
		// go to index 74.
		for(int high=0;high<16;high++)
		{
			for(int low=0;low<16;low++)
			{
				lookups[high*16+low]=Unicode.toHex(high)+Unicode.toHex(low);
			}
		}
	}
	/**
	 * Records up in the shared static lists, which grow together by one entry per call, with no
	 * check for duplicates.
	 */
	public void addInstance(UnicodePoints up,Font font,Properties properties)
	{
		up.font=font;
		instances.add(up);
		fonts.add(font.getFontFilename());
	}
	public List<Point> getPoints(String unicode)
	{
		// The whole hex string is the index into the flat list, so "0041" gives 65. It only works
		// once the constructor has filled all 65536 entries.
		int i=Unicode.hexToDecimal(unicode);
		return points.get(i);
	}
	public Properties getProperties(int codePointIndex)
	{
		return properties[codePointIndex];
	}
	public Properties getProperties(String unicode)
	{
		// The first two hex digits choose the block file: "4E2D" gives 4*16+14=78.
		int index=Unicode.hexToDecimal(unicode.charAt(0))*16+Unicode.hexToDecimal(unicode.charAt(1));		
		return properties[index];
	}
	public File getUnicodeFile(int codePointIndex)
	{
		System.out.println("codePointIndex: a: "+(codePointIndex & 0xf0));
		System.out.println("codePointIndex: b: "+(codePointIndex & 0xf));
		return new File(ProjectPath.getFontsPath()+getUnicodeFilename(codePointIndex));		
	}
	public String getUnicodeFilename(int index)
	{
		return getUnicodeFilename(Unicode.getCodePointHex(index));
	}
	/**
	 * A font name with spaces, such as "Mono Regular", becomes "Mono_Regular" and is then joined
	 * with the size, style code and block hex into "Unicode_<name>.<size>.<style>.<hex>.font".
	 */
	public String getUnicodeFilename(String codePointHex)
	{
		String fontName=font.getName();
		if(fontName.indexOf(' ')>-1)
		{
			fontName=fontName.replace(' ','_');
		}
		String fontNameSize=fontName+"."+font.getSize()+"."+font.getStyleCode();
		String fontNameSizeStyle=fontNameSize+"."+codePointHex;
		String filename=fontNameSizeStyle+".font";

		return "Unicode_"+filename;
	}
	public List<Point> getUnicodePoints(int unicode)
	{
		String unicodeHex=Unicode.decimalToUnicodeHex(unicode);
		return getUnicodePoints(unicodeHex.charAt(0),unicodeHex.charAt(1),unicodeHex.charAt(2),unicodeHex.charAt(3));
	}
	/**
	 * The first two digits choose the block properties, and the last two form the lookup key. The
	 * result is null when that key has no entry.
	 */
	public List<Point> getUnicodePoints(char first,char second,char third,char fourth)//return null = not found
	{
		int firstValue=Unicode.hexToDecimal(first);
		int secondValue=Unicode.hexToDecimal(second);
		int thirdValue=Unicode.hexToDecimal(third);
		int fourthValue=Unicode.hexToDecimal(fourth);
		String csv=properties[firstValue*16+secondValue].get(""+third+fourth);
		List<Point> list=null;
		if(csv!=null)
		{
			list=TypeToType.CSVsToListPoint(StringTool.explode(csv,';'));
		}
		return list;
	}
	public List<Point> getUnicodePoints(String unicode)
	{
		return getUnicodePoints(unicode.charAt(0),unicode.charAt(1),unicode.charAt(2),unicode.charAt(3));
	}
	public String getUnicodeString(int unicode)
	{
		return Unicode.toString(Unicode.decimalToUnicodeHex(unicode));
	}
	public String getUnicodeString(int first,int second,int third,int fourth)
	{
		return Unicode.toString(Unicode.toHex(first)+Unicode.toHex(second)+Unicode.toHex(third)+Unicode.toHex(fourth));
	}
	/**
	 * Loads the block file from disk again for every code, so the cost grows with the list length
	 * and depends on filenames having been filled by the constructor. A gap is added between pairs
	 * but not after the last: widths 5 and 7 with gap 2 give 14.
	 */
	public int getWidth(List<String> unicodes,int between)
	{
		int width=0;
		String u;
		for(int i=0;i<unicodes.size();i++)	
		{
			u=unicodes.get(i);
			int index=Unicode.getCodePointIndex(u);
			Properties p=new Properties(ProjectPath.getFontsPath()+filenames[index]);
			String s=""+u.charAt(2)+u.charAt(3);
			List<Point> list=p.getListOfPoint(s);
			
			if(i<unicodes.size()-1)
			{
				width+=getWidthFrom(list)+between;
			}
			else 
			{
				width+=getWidthFrom(list);
			}
		}
		return width;
	}
	/**
	 * Unlike the painter's version, this expects a non-null list. The result is max x minus min x,
	 * or 0 for an empty list.
	 */
	public int getWidthFrom(List<Point> list)
	{int width;
		if(list.size()>0)
		{
			Point p;
			int minX=list.get(0).x;
			int maxX=minX; 
			for(int i=1;i<list.size();i++)
			{
				p=list.get(i);
				minX=Math.min(minX,p.x);
				maxX=Math.max(maxX,p.x);
			}
			width=maxX-minX;
		}
		else
			width=0;
		return width;
	}
}
