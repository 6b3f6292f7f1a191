/*
 * Turns a distinguished name string, such as a certificate subject, into parallel key and value
 * lists, built once in the constructor, and answers lookups by key without regard to case. get
 * scans the keys in order and returns the value of the first match.
 */
package ca.bralevo.apps.security.pkitool.gui;

import ca.bralevo.StringTool;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a distinguished name into key/value pairs, first on unescaped ',' and then on '='. A part without
 * exactly one '=' is dropped, so its value can't be looked up.
 */
public class DNParser{

    /**
     * keys and vals are parallel: the value at index i belongs to the key at index i.
     */
    List<String> keys;
    List<String> vals;
    String dn;

    public DNParser(String dn){
        this.dn = dn;
        parse();
    }

    public static DNParser getInstance(X509Certificate x509){
        return new DNParser(x509.getSubjectX500Principal().getName());
    }

    /**
     * Example: for "CN=A,OU=B", get("cn") lowers both sides, matches "CN" at index 0 and returns
     * "A". When a key appears twice, the first one wins.
     */
    public String get(String key){
        String keyToCompare = key.toLowerCase();
        boolean found = false;

        for(int i = 0; i < keys.size(); i++){
            if(keys.get(i).toLowerCase().equals(keyToCompare)){
                found = true;
            }
            if(found == true){
                return vals.get(i);
            }
        }
        // A missing key and a key with an empty value both give an empty string.
        return "";
    }

    public void parse(){
        keys = new ArrayList<String>();
        vals = new ArrayList<String>();

        List l = splitUnescaped(dn);
        for(int i = 0; i < l.size(); i++){
            List pair = StringTool.explode((String)l.get(i), '=');
            if(pair.size() == 2){
                keys.add((String)pair.get(0));
                vals.add((String)pair.get(1));
            }
        }
    }

    /**
     * A backslash is kept along with the character after it, so "O=A\,B,CN=C" splits into "O=A\,B"
     * and "CN=C" with the escape left in place. A trailing backslash is kept as a plain character,
     * and an empty input yields one empty part.
     */
    private static List<String> splitUnescaped(String s){
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < s.length(); i++){
            char c = s.charAt(i);
            if(c == '\\' && i + 1 < s.length()){
                sb.append(c).append(s.charAt(++i));
            } else if(c == ','){
                parts.add(sb.toString());
                sb.setLength(0);
            } else {
                sb.append(c);
            }
        }
        parts.add(sb.toString());
        return parts;
    }

    public void print(){
        System.out.println("Parser Contents:");
        for(int i = 0; i < keys.size(); i++){
            System.out.println("Key: " + keys.get(i) + "  Value: " + vals.get(i));
        }
    }

    /**
     * Prints the parsed pairs and the CN value for two sample names.
     */
    public static void main(String [] args){
        DNParser dnp = new DNParser("1.2.840.113549.1.9.1=#1612737570706f7274406361636572742e6f7267,CN=CA Cert Signing Authority,OU=http://www.cacert.org,O=Root CA");
        dnp.print();
        System.out.println(dnp.get("cn"));

        DNParser dnp22 = new DNParser("CN=CAcert Class 3 Root,OU=http://www.CAcert.org,O=CAcert Inc.");
        dnp22.print();
        System.out.println(dnp22.get("cn"));
    }
}
