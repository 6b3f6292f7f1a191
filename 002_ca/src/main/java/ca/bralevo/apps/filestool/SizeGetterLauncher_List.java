/*
 * Adds up, on its own thread, the sizes of every directory in a list of names and exposes the
 * running total. The constructor starts the thread immediately, so a caller only polls isDone and
 * getSize. The run method starts one SizeGetter per directory name, then polls them and adds each
 * finished size to the total.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.StringTool;
import ca.bralevo.net.PKIClient;

import java.util.ArrayList;
import java.util.List;

public class SizeGetterLauncher_List extends Thread
{
   List<SizeGetter> getters = new ArrayList<>();
   PKIClient        client;
   List<String>     names;
   boolean          running = false;
   /**
    * Grows as getters finish; it can be read while run is still adding to it.
    */
   long             size = 0;
   

   public SizeGetterLauncher_List(PKIClient client, List<String> names)
   {
      this.client = client;
      this.names = names;
      // The thread starts here, so callers must not call start again.
      this.start();
   }
   
   public long getSize()
   {
      return size;
   }
   
   
   public boolean isDone()
   {
      // True only when run has finished and no getter is left. After an early stopRunning,
      // unfinished getters stay in the list and this keeps returning false.
      return running == false && getters.size() == 0;
   }
   

   @Override
   public void run()
   {
      client.getFileSeparator();
      
      for (int x = 0; x < names.size(); x++)
      {
         String wrapped = names.get(x);
         String name = StringTool.getUnwrapped(wrapped);
         // A name counts as a directory when, after unwrapping, it ends with a backslash or a
         // slash; other names add nothing to the total.
         if (name.endsWith("\\")|name.endsWith("/"))
         {            
            // The getter receives the original wrapped name, not the unwrapped one used for the
            // test.
            SizeGetter sg = new SizeGetter(x, names.get(x), new PKIClient(client.getProperties()));
            sg.start();
            getters.add(sg);
         }
      }

      while ((getters.size() > 0)&running)
      {
         // Counts down so that removing a getter does not skip the next one.
         for (int i=getters.size()-1; i >=0; i--)
         {
            SizeGetter sg = getters.get(i);
            if (sg.isDone()&running)
            {
               size += sg.getSize();
               getters.remove(sg);
            }
         }
      }
      
      // Cleared here so that isDone turns true once the getter list is empty.
      running = false;
   }
   
   @Override
   public void start()
   {
      running = true;
      super.start();
   }
   
   public void stopRunning()
   {
      running = false;
   }
   
}
