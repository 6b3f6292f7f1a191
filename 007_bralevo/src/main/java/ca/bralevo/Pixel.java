/*
 * Represents one colored point and draws it with AWT. The draw methods paint one-pixel lines and
 * put back the caller's Graphics color afterwards. toExternal writes "[rgb,x,y]", get parses one
 * such entry, and getList splits a comma-joined run of them. The channel getters wrap the Color in
 * a TColor, take its ARGB int and mask and shift out one byte.
 */
package ca.bralevo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class Pixel {

    public Color color;
    public Point p;

    public Pixel(int color, int x, int y) {
        p=new Point(x,y);
        // An int color is wrapped in a TColor, so the color field holds a Color whichever
        // constructor is used.
        this.color=new TColor(color);
    }

    public Pixel(Color color, int x, int y) {
        p=new Point(x,y);
        this.color=color;
    }

    public void draw(Graphics g) {
        // Saving and restoring the color leaves the caller's Graphics state unchanged after
        // drawing.
        Color store=g.getColor();
        g.setColor(color);
        // A line whose two ends are the same point draws exactly one pixel.
        g.drawLine(p.x,p.y,p.x,p.y);
        g.setColor(store);
    }

    /**
     * Paints this pixel's color at each point in ps, not at this pixel's own position.
     */
    public void draw(Graphics g, List<Point> ps) {
        Color store=g.getColor();
        g.setColor(color);
        for (int i=0; i<ps.size(); i++) {
            Point next=ps.get(i);
            g.drawLine(next.x,next.y,next.x,next.y);
        }
        g.setColor(store);
    }

    static public Pixel get(String pixel_external) {
        String pe=StringTool.getUnwrapped(pixel_external);
        // Drops the brackets of the "[rgb,x,y]" form that toExternal writes.
        if (pe.startsWith("[")&&pe.endsWith("]")) pe=pe.substring(1,pe.length()-1);
        // Splits at the first two commas, so "[255,3,4]" gives color 255, x 3 and y 4; parse
        // errors throw NumberFormatException.
        int next=pe.indexOf(",");
        int after=pe.indexOf(",",next+1);
        String str_color=pe.substring(0,next);
        String str_x=pe.substring(next+1,after);
        String str_y=pe.substring(after+1);
        int color=Integer.parseInt(str_color);
        int x=Integer.parseInt(str_x);
        int y=Integer.parseInt(str_y);
        return new Pixel(color,x,y);
    }

    static public Pixel get(BufferedImage image, int x, int y) {
        return new Pixel(image.getRGB(x,y),x,y);
    }

    public int getAlpha() {
        TColor tc=new TColor(color);
        int argb=tc.toIntARGB();
        // The unsigned shift keeps alpha within 0 to 255; for 0xff123456 it gives 255, where a
        // signed shift would give -1.
        return (argb&0xff000000)>>>24;
    }

    public int getBlue() {
        TColor tc=new TColor(color);
        int argb=tc.toIntARGB();
        // For 0xff123456 the channels come out as red 0x12 (18), green 0x34 (52) and blue 0x56
        // (86).
        return argb&0x0000ff;
    }

    public Color getColor() {
        return color;
    }

    public TColor getTColor() {
        return new TColor(color);
    }

    public int getGreen() {
        TColor tc=new TColor(color);
        int argb=tc.toIntARGB();
        return (argb&0x00ff00)>>8;
    }

    static public List<Pixel> getList(String pixel_externals) {
        List<Pixel> pixels=new ArrayList<Pixel>();
        String pes=StringTool.getUnwrapped(pixel_externals);
        while (pes.length()>0) {
            // Searches for the comma after the first "]", so the commas inside an entry are
            // skipped; "[1,2,3],[4,5,6]" yields "[1,2,3]" and leaves "[4,5,6]" for the last-entry
            // branch.
            int next=pes.indexOf(",",pes.indexOf("]")+1);
            if(next!=-1) {
                String pixel_external=pes.substring(0,next);
                pixels.add(get(pixel_external));
                pes=pes.substring(next+1);
            }
            else { // Last one!
                // The last entry is taken only when bracketed with exactly two commas. A remainder
                // without brackets is rejected with an IllegalArgumentException.
                if (pes.startsWith("[")&&pes.endsWith("]")) { // Stand-alone
                    if (StringTool.getCount(pes,',')==2) { // Exactly two commas
                        pixels.add(get(pes));
                        pes="";
                    }
                    // The remainder is cleared in both cases, so the loop always ends here, even
                    // when the entry is dropped for the wrong comma count.
                    pes="";
                }
                else {
                    System.err.println("Pixel.getList: Some unknown error: remainder: "+pes);
                    throw new IllegalArgumentException("Pixel.getList: remainder: "+pes);
                }
            }
        }
        return pixels;
    }

    public int getRed() {
        TColor tc=new TColor(color);
        int argb=tc.toIntARGB();
        return (argb&0xff0000)>>16;
    }

    public int getX() {
        return p.x;
    }

    public int getY() {
        return p.y;
    }

    public void setColor(Color color) {
        this.color=color;
    }

    /**
     * Changes the existing Point in place, so anything else holding that Point sees the new
     * values; the Point overload replaces the reference instead.
     */
    public void setPXY(int x, int y) {
        p.x=x;
        p.y=y;
    }

    public void setPXY(Point p) {
        this.p=p;
    }

    /**
     * Writes the same "[rgb,x,y]" form that get parses, taking the number from Color.getRGB, so a
     * pixel at (3,4) produces "[<that int>,3,4]".
     */
    public String toExternal() {
        String p="[";
        p+=color.getRGB();
        p+=","+this.p.x;
        p+=","+this.p.y;
        p+="]";
        return p;
    }

}
