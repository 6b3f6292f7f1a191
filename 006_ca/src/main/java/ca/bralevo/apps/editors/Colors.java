/*
 * Shared palette of public static TColor values given as red, green and blue components. TextPanel
 * reads currentLineBG, midGray and panelBG when it creates its fields, so a panel built after one
 * of these is reassigned uses the new value.
 */
package ca.bralevo.apps.editors;

import ca.bralevo.TColor;

public class Colors {

    /**
     * Default text color of each TextPanel.
     */
    public static TColor midGray = new TColor(108, 119, 131);

    /**
     * panelBG is each TextPanel's panel color; currentLineBG is the background it fills behind the
     * line at lineIndex.
     */
    public static TColor panelBG = new TColor(225,235,237);
    public static TColor currentLineBG = new TColor(250,240,215);

    public static TColor tan = new TColor(234, 178, 119);

    /**
     * The remaining entries are named colors that are not read by the other classes in this
     * package.
     */
    public static TColor blueHigh = new TColor(0, 71, 146);

    public static TColor blueMid = new TColor(52, 132, 232);

    public static TColor rubyRed = new TColor(227, 25, 94);

    public static TColor beautifulBlue = new TColor(49, 137, 213);

    public static TColor goldenYellow = new TColor(249, 227, 78);

    public static TColor selectionBlue = new TColor(48, 74, 146);
    public static TColor miyataBlue = new TColor(34, 109, 228);

    public static TColor sunsetPink = new TColor(251, 124, 179);

    public static TColor skyBlue = new TColor(83, 135, 195);

    public static TColor sunOrange = new TColor(244, 122, 55);
    public static TColor sunOrange2 = new TColor(255, 143, 57);

    public static TColor codePink = new TColor(198, 84, 136);

    /**
     * 114, 142, 57
     */
    public static TColor leafyGreen = new TColor(114, 142, 57);

    /**
     * 193, 183, 208
     */
    public static TColor panelPurple = new TColor(193, 183, 208);

    public static TColor brilliantBlue = new TColor(69,117,199);
	
    // 68, 108, 159
    public static TColor naturalTeal = new TColor(68, 108, 159);
    
    // 196, 88, 137
    public static TColor rose = new TColor(196, 88, 137);

    public static TColor linePurple = new TColor(149, 162, 217);



}
