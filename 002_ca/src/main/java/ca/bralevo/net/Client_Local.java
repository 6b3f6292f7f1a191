/*
 * Interactive console client: it loads Client_local.properties from the project props path and
 * builds an SSLClient that prints its own progress. It then reads one command per line from
 * standard input and passes each one to process until 'exit' or 'quit' is typed.
 */
package ca.bralevo.net;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.io.InputStreamReader;
import java.util.Scanner;

public class Client_Local
{
  public static void main(String[] args)
  {
    Properties properties = new Properties(ProjectPath.getTecPropsPath()+"Client_local.properties");
    SSLClient client = new SSLClient(properties);
    client.addProgressListener(client);
    // ENV is set to DEV after construction, so process prints the stored reply after each
    // non-transfer command.
    properties.set(NetData.ENV,NetData.DEV);
    Scanner scanner = new Scanner(new InputStreamReader(System.in));
    String cmd="";
    while(true)
    {
      System.out.println("Enter a valid application request or 'exit' to shutdown client and server, or 'quit' to shutdown client only: ");
      cmd = scanner.nextLine().trim();
      boolean exit = false;
      // Both words are checked before process is called, so neither reaches the server; each just
      // ends this JVM.
      if(cmd.equalsIgnoreCase(SSLClient.EXIT))
      {
        exit=true;
      }
      if(cmd.equalsIgnoreCase(SSLClient.QUIT))
      {
        exit=true;
      }
      if(exit)
      {
        System.exit(0);
      }
      client.process(cmd);
    }
  }
}
