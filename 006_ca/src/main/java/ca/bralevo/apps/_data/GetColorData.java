/*
 * Holds a color's decimal value and its hex digits without a leading "#", and returns the hex with
 * or without that prefix.
 */
package ca.bralevo.apps._data;

public class GetColorData {

  public int decimal_value; // Dec value
  public String hex; // Hex value no #

  public GetColorData(int r, int g, int b) {
  }

  public String getHex() {

    return hex;
  }

  public String getHexWithHash() {

    return "#" + hex;
  }

  public String getHexWithNumberSign() {
    return "#" + hex;
  }

  public String getHexWithPound() {
    return "#" + hex;
  }


  /**
   * Prints decimal-to-hex pairs for 0 to 256 and then 0 to 512; the last pair is 512, which is 200
   * in hex.
   */
  public static void main(String[] args) {

    for (int i = 0; i <= 256; i++) {
      System.out.println(i + ": " + Integer.toHexString(i));
    }
    for (int i = 0; i <= 512; i++) {
      System.out.println(i + ": " + Integer.toHexString(i));
    }

    System.out.println("Expecting: 200 hex");
  }


}
