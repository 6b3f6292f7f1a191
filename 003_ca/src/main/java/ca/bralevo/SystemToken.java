package ca.bralevo;

import java.util.List;

public class SystemToken extends TextToken {
  public int stream;
  public static final int ESC = Integer.parseInt("1b", 16);
  public static int bg = 47;
  public static int errBG = bg;
  public static int outBG = bg;
  public static int errFG = 31;
  public static int outFG = 0;

  public SystemToken(char chr, int stream) {
    super(chr);
    this.stream = stream;
  }

  public SystemToken(String text, int stream) {
    super(text);
    this.stream = stream;
  }

  public String getRaw() {return text;}

  public String getRawWithType() {
    if (stream == TecData.SYS_OUT) {return "OUT>" + text;}
    return "ERR>" + text;
  }

  public int getStreamType() {return stream;}

  public int getType() {return stream;}

  public boolean isSystemOut() {if (stream == TecData.SYS_OUT) {return true;} return false;}

  public boolean isSystemErr() {if (stream == TecData.SYS_ERR) {return true;} return false;}

  public static void main(String[] args) {
    SystemToken stk = new SystemToken("Black", TecData.SYS_OUT);
    SystemToken red = new SystemToken("Red", TecData.SYS_ERR);
    stk.tPrintln();
    red.tPrintln();
    System.out.println("\u001B\u0007");
    System.out.println("\u001b[1;37;45mTest2");
    System.out.println((char) ESC + "[1;37;45mTest3");
    System.out.println("\u001b[" + "1;37;45m" + "Test4");
    System.out.println("34");
    System.out.println(stk.getTCode(stk) + "TCode");
    System.out.println(stk.getTCode(stk) + "TCode");
    System.err.println(red.getTCode(red) + "TCode");
    System.err.println(red.getTCode(red) + "TCode");
  }

  @Override
  public void print() {if (stream == TecData.SYS_OUT) {System.out.print(text);} else {System.err.print(text);}}

  public void println() {if (stream == TecData.SYS_OUT) {System.out.println(text);} else {System.err.println(text);}}

  public void printWithType() {
    if (stream == TecData.SYS_OUT) {System.out.println("OUT> '" + text + "'");} else {System.err.println("ERR> '" + text + "'");}
  }

  public String getTCode(SystemToken ntk) {
    String ret = "";
    if (ntk.getType() == TecData.SYS_ERR) {ret = (char) ESC + "[" + errFG + ";" + errBG + "m";} else {ret = (char) ESC + "[" + outFG + ";" + outBG + "m";}
    return ret;
  }

  public void tPrintln() {
    if (stream == TecData.SYS_ERR) {System.err.println(getTCode(this) + text);} else {System.out.println(getTCode(this) + text);}
  }

  public void tPrintln(int idx) {
    if (stream == TecData.SYS_ERR) {System.err.println(idx + ": " + getTCode(this) + text);System.err.flush();} else {System.out.println(idx + ": " + getTCode(this) + text);System.out.flush();}
  }
  
  public void tPrintSubst(List<SystemToken> ntk, boolean doIndex) {
    for (int i = 0; i < ntk.size(); i++) {
      SystemToken ts = ntk.get(i);
      if (doIndex == false) {System.out.println(getTCode(ts) + ts.getText());} else {System.out.println(i + ": " + getTCode(ts) + ts.getText());}
    }
  }  
}
