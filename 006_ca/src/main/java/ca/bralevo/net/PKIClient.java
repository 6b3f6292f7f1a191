package ca.bralevo.net;

import ca.bralevo.Properties;
import ca.bralevo.StringTool;

/**
 * The client of the older file managers: a TLSClient under its older names.
 */
public class PKIClient extends TLSClient {

   public PKIClient(Properties properties) {
      super(properties);
   }

   public String getEnv() {
      return getEnvironment();
   }

   public void setEnv(String env) {
      setEnvironment(env);
   }

   /**
    * Size of a file, or the total of a directory (a name ending with a separator); -1 if unknown.
    */
   public long getSize(String name) {
      String unwrapped = StringTool.getUnwrapped(name);
      String size = (unwrapped.endsWith("/") || unwrapped.endsWith("\\")) ? getDirSize(name) : getFileSize(name);
      try {
         return Long.parseLong(size);
      } catch (Exception e) {
         return -1L;
      }
   }
}
