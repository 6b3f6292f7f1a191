/*
 * Builds random passwords from four character pools (lowercase, uppercase, digits and a fixed
 * symbol set) using one shared SecureRandom, and checks strings against the same pools. getNext
 * first draws characters until it holds exactly two from each pool. For each draw it picks a pool
 * from one random byte and skips pools that already have two. It then pads with characters drawn
 * from the combined pool until the requested length is reached. The per-pool helpers each map one
 * random byte per character onto their pool, reseed mixes fresh seed bytes into the shared
 * generator, and the static debug flags change only console output, never the result.
 */
package ca.bralevo.apps.databases.db.mysql;

import java.security.SecureRandom;

public class MySQLPassGenerator {
   /**
    * When true, getNext prints the partial password after every draw; it is static, so setting it
    * affects every caller.
    */
   public static boolean debug = false;
   /**
    * Read only when debug is true; the printed line then has < and > replaced by HTML entities.
    */
   public static boolean debugPrintHTML = false;

   static String lower = "abcdefghijklmnopqrstuvwxyz";
   static String upper = lower.toUpperCase();
   static String digits = "0123456789";
   /**
    * Pool 3 in getNext; the four pools share no character, so isValidPass puts each character in
    * at most one class.
    */
   static String symbols = "'~!@$^*()_-={}[]/<>,.?':|"; // No: + ; " & or `
   /**
    * Combined pool for the padding phase: 26 + 26 + 10 + 25 = 87 characters, so a padding draw
    * indexes 0 to 86.
    */
   static String all = lower+upper+digits+symbols;

   /**
    * An unparsable value such as "abc" prints a message to stderr and yields a 9-character
    * password; any parsed value goes through getNext(int), so "5" also becomes 9 characters.
    */
   public static String getNext(String length) {
      int size = -1;

      try {
         size = Integer.parseInt(length);
      } catch(NumberFormatException nfe) {
         System.err.println("Invalid Integer Format: '"+length+"'");
         return getNext(9);
      }

      return getNext(size);
   }

   /**
    * One generator shared by every static method and by reseed; each call consumes bytes from it.
    */
   static SecureRandom secureRandom = new SecureRandom();
   
   /**
    * Returns exactly max(length, 9) characters: the first loop appends exactly 8, two per pool,
    * and the second appends one at a time until the length is reached, so the 8 per-pool
    * characters always come first.
    */
   public static String getNext(int length) {
      // Lengths below 9, including zero and negatives, are raised to 9 so there is room for the 8
      // required characters plus at least one padding character.
      if(length < 9) {
         length = 9;
      }

      String returnVal = "";

      int type = 0;

      boolean foundLower = false;
      boolean foundUpper = false;
      boolean foundDigits = false;
      boolean foundSymbols = false;

      int lowerCount = 0;
      int upperCount = 0;
      int digitsCount = 0;
      int symbolsCount = 0;

      // Get an initial 2 of each type:
      //                 0:abcdefghijklmnopqrstuvwxyz  lower
      //                 1:ABCDEFGHIJKLMNOPQRSTUVWXYZ  upper
      //                 2:0123456789                  digits
      //                 3:'~!@$^*()_-={}[]/<>,.?':|   symbols

      while(!foundLower || !foundUpper || !foundDigits || !foundSymbols) {
         // Only the first of the two bytes decides the pool.
         byte[] bytes = new byte[2];

         secureRandom.nextBytes(bytes);

         // Maps the byte onto pool 0..3: byte -128 gives 0, so pool 0; byte 0 gives 128/2.56 = 50,
         // then 50/100*4 = 2.0, so pool 2; byte 127 gives 99.6/100*4 = 3.98, so pool 3.
         type = (int)(((bytes[0]+128)/2.56)/100.0*4);
         
         if(type==4) { // out of range: compute once more
            System.err.println("(1) Type == 4");
            type = (int)(((bytes[0]+128)/2.56)/100.0*4);
         }

         // A pool is taken only while it has fewer than two characters; once it has two, a draw
         // landing on it appends nothing and the loop draws again.
         if(type==0 && !foundLower) {
            String next = getNextLowerChars(1); // abcdefghijklmnopqrstuvwxyz
            returnVal += next;
            lowerCount++;
            if(lowerCount >= 2) { // got 2 ...
               foundLower = true;
            }
         } else
         if(type==1 && !foundUpper) {
            String next = getNextUpperChars(1); // ABCDEFGHIJKLMNOPQRSTUVWXYZ
            returnVal += next;
            upperCount++;
            if(upperCount >= 2) { // got 2 ...
               foundUpper = true;
            }
         } else
         if(type==2 && !foundDigits) {
            String next = getNextDigits(1); // 0123456789
            returnVal += next;
            digitsCount++;
            if(digitsCount >= 2) { // got 2 ...
               foundDigits = true;
            }
         } else
         if(type==3 && !foundSymbols) {
            String next = getNextSymbols(1); // '~!@$^*()_-={}[]/<>,.?':|
            returnVal += next;
            symbolsCount++;
            if(symbolsCount >= 2) { // got 2 ...
               foundSymbols = true;
            }
         } else
         if(foundLower) {
            // Reached when the chosen pool is already full; these branches only log, so this draw
            // leaves the password unchanged.
            if(debug)
               System.out.println("hasLower : Skipping.");
         } else
         if(foundUpper) {
            if(debug)
               System.out.println("hasUpper : Skipping.");
         } else
         if(foundDigits) {
            if(debug)
               System.out.println("hasDigits : Skipping.");
         } else
         if(foundSymbols) {
            if(debug)
               System.out.println("hasSymbols : Skipping.");
         }
         if(debug) {
            if(debugPrintHTML) {
               String line = "Type: "+type+" Pass: '"+returnVal+"' Length: "+returnVal.length();
               line=line.replace("<", "&lt;");
               line=line.replace(">", "&gt;");
               System.out.println(line);
            } else {
               System.out.println("Type: "+type+" Pass: '"+returnVal+"' Length: "+returnVal.length());
            }
         }
      }
      if(debug)
         System.out.println("===============================================");

      // Now get the rest:
      while(returnVal.length() < length) {
         // Padding phase: one byte per character, chosen from all four pools together, so padding
         // may add more of any class.
         byte[] bytes = new byte[1];

         secureRandom.nextBytes(bytes);

         // (b+128)/256 lies in [0, 255/256], so index stays below all.length; byte 0 gives 0.5 *
         // 87 = 43.5, index 43, the 18th uppercase letter.
         double val = (double)(bytes[0]+128)/256.0;
         int len = all.length();
         double index = val*len;
         char c = all.charAt((int)index);
         String next = ""+c;
         returnVal += next;
         
         if(debug) {
            if(debugPrintHTML) {
               // Classifies next only for the printed line; it does not change the password.
               type = 0;
               if(upper.contains(next)) {type = 0;} else
               if(lower.contains(next)) {type = 1;} else
               if(digits.contains(next)) {type = 2;} else
               type = 3;
            
               String line = "Type: "+type+" Pass: '"+returnVal+"' Length: "+returnVal.length();
               line=line.replace("<", "&lt;");
               line=line.replace(">", "&gt;");
               System.out.println(line);
            } else {
               type = 0;
               if(upper.contains(next)) {type = 0;} else
               if(lower.contains(next)) {type = 1;} else
               if(digits.contains(next)) {type = 2;} else
               type = 3;

               System.out.println("Type: "+type+" Pass: '"+returnVal+"' Length: "+returnVal.length());
            }
         }
      }
      
      if(debug)
         System.out.println("===============================================");

      return returnVal;
   }

   // ===[digits]=========================================

   public static String getNextDigits(int count) {
      // Returns count random digits, one byte each; count 0 returns an empty string, and a
      // negative count makes the array allocation throw NegativeArraySizeException.
      String returnVal = "";

      byte[] b = new byte[count];

      secureRandom.nextBytes(b);

      int c = 0;
      while(returnVal.length() < count) {
         // Shifts the signed byte -128..127 to 0..255; dividing by 2.56 and then 100 equals
         // dividing by 256, so byte 127 gives 255/256*10 = 9.96, digit index 9.
         int idX = b[c]+128;
         returnVal += digits.charAt((int)((idX/2.56/100.0)*digits.length()));
         c++;
      }

      return returnVal;
   }

   // ===[lower]=========================================

   public static String getNextLowerChars(int count) {
      // Same byte-to-index mapping as getNextDigits over the 26 lowercase letters; getNext calls
      // it with count 1.
      String returnVal = "";

      byte[] b = new byte[count];

      secureRandom.nextBytes(b);

      int c = 0;
      while(returnVal.length() < count) {
         int idX = b[c]+128;
         returnVal += lower.charAt((int)((idX/2.56/100.0)*lower.length()));
         c++;
      }

      return returnVal;
   }

   // ===[symbol]=========================================

   public static String getNextSymbols(int count) {
      // Same mapping over the 25-character symbol pool, so byte 127 gives 255/256*25 = 24.9, index
      // 24.
      String returnVal = "";

      byte[] b = new byte[count];

      secureRandom.nextBytes(b);

      int c = 0;
      while(returnVal.length() < count) {
         int idX = b[c]+128;
         returnVal += symbols.charAt((int)((idX/2.56/100.0)*symbols.length()));
         c++;
      }

      return returnVal;
   }

   // ===[upper]=========================================
   
   public static String getNextUpperChars(int count) {
      // Same mapping over the uppercase pool; byte -128 always yields the first letter.
      String returnVal = "";

      byte[] b = new byte[count];

      secureRandom.nextBytes(b);

      int c = 0;
      while(returnVal.length() < count) {
         int idX = b[c]+128;
         returnVal += upper.charAt((int)((idX/2.56/100.0)*upper.length()));
         c++;
      }

      return returnVal;
   }
   
    // ===[check]==========================================

   public boolean isValidPass(char[] val) {
      // ===[Check Rules]===========================
      //   * Must contain 2 uppercase characters *
      //   * Must contain 2 lowercase characters *
      //   * Must contain 2 digit characters *
      //   * Must be at least 9 characters in length *
      //   * Must contain 2 special characters *

      if(val.length < 9) // Min. 9 characters
         return false;

      // abcdefghijklmnopqrstuvwxyz
      // ABCDEFGHIJKLMNOPQRSTUVWXYZ
      // 0123456789
      // '~!@$^*()_-={}[]|:?,./<>
      int lowerCases = 0;
      // A character found in no pool, such as a space, is counted nowhere rather than failing the
      // check.
      int upperCases = 0;
      int digitCount  = 0;
      int specials = 0;

      for(int k=0;k<val.length;k++) {
         String cats = val[k]+"";

         if(lower.contains(cats)) {
            lowerCases++;
         } else
         if(upper.contains(cats)) {
            upperCases++;
         } else
         if(digits.contains(cats)) {
            digitCount++;
         } else
         if(symbols.contains(cats)) {
            specials++;
         }
      }

      // Any string from getNext passes, since it holds at least 9 characters and two from each
      // pool.
      if(lowerCases   < 2   || // 2 lower case [a-z] chars required
         upperCases   < 2   || // 2 upper case [A-Z] chars required
         digitCount  < 2   || // 2 digit chars [0-9] required
         specials < 2) {  // 2 special characters from symbols required
         return false;
      }

      return true;
   }

   /**
    * Prints 42 passwords of length 16 with debug output off, then a fixed block of text lines.
    */
   public static void main(String[] args) {
      debug = false;
      debugPrintHTML = false;

      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("MySQLPassGenerator.getNext(16): "+MySQLPassGenerator.getNext(16));
      System.out.println("");
      System.out.println("Someone might say, if you can AI, you could say something like...");
      System.out.println("");
      System.out.println("LOLz! Tracked. Please!. Thank you, no. ... , mo! None! Sam!");
      System.out.println("Select or choose.");
      System.out.println("Anyway....");
      System.out.println("It's true. You either, select, choose, or choose an algo. Or something specified. Sam::All::All:: Sorry:: There Are No Other Possibilities. : :: Context. :: Person:::real. :0=>likeSam5.go.:instance.");
      System.out.println("No, not me.");
      System.out.println("U/You.");
      System.out.println("U/You.");
      System.out.println("U/You[* + &&]U/You: Sam : U/You[* + &&]U/You : SamMightSay:'Someone,Somewhere'");
   }

   /**
    * Mixes 16 bytes from generateSeed into the shared generator; SecureRandom.setSeed adds to the
    * existing seed rather than replacing it.
    */
   public static void reseed() {
      secureRandom.setSeed(secureRandom.generateSeed(16));
   }

   /**
    * Uses the given seed size when positive; zero or negative falls back to the 16-byte reseed.
    */
   public static void reseed(int bytes) {
      if(bytes > 0)
         secureRandom.setSeed(secureRandom.generateSeed(bytes));
      else
         reseed();
   }
}
