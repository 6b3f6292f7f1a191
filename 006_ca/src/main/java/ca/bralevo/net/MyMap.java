package ca.bralevo.net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The last reply lines of each op, keyed by op name.
 */
public class MyMap {
   Map<String, List<String>> map = new HashMap<String, List<String>>();

   public List<String> get(String op) {
      return map.get(op);
   }

   public void set(String op, List<String> lines) {
      map.put(op, lines);
   }
}
