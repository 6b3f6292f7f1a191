/*
 * Watches one file's last-access time on a background thread and prints each new value to standard
 * error. The constructor reads the attributes once to seed lastAccessed. start then raises the
 * running flag and launches the thread, and run rereads the attributes in a loop until stopRunning
 * clears the flag.
 */
package ca.bralevo.apps.security;

import ca.bralevo.Platform;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;

public class AccessNotifier extends Thread
{
    String              path;
    boolean             running = false;
    BasicFileAttributeView view;
    BasicFileAttributes attributes;
    String lastAccessed;

	public
    AccessNotifier(String path)
    {
        this.path = path;
        retrieveAttributes();
        this.lastAccessed = attributes.lastAccessTime().toString();
    }
    
	public void
    retrieveAttributes()
    {
		// NOFOLLOW_LINKS reads a symbolic link's own attributes, not its target's; the view is
		// rebuilt on every call.
		view = Files.getFileAttributeView(FileSystems.getDefault().getPath(path), BasicFileAttributeView.class, LinkOption.NOFOLLOW_LINKS);
        
        try
        {
            attributes = view.readAttributes();
        }
        catch (IOException e)
        {
			System.err.println("IO Exception: reading atttributes: " + e);
        }
    }
    
	public void
    run()
    {
        while (running == true)
        {
            retrieveAttributes();
            // The timestamps are compared as strings, so any change in the printed time counts as
            // a new access.
            if (attributes.lastAccessTime().toString().equals(lastAccessed) == false)
            {
                lastAccessed = attributes.lastAccessTime().toString();
                System.err.println("Accessed at: "+ lastAccessed);
            }
        }
    }
    
    /**
     * Marks the notifier as running before starting the thread.
     */
	public void
    start()
    {
        this.running = true;
        super.start();
    }
    
	public void
    stopRunning()
    {
        this.running = false;
    }
    
	public static void
    main(String[] args)
    {
        AccessNotifier notifier = new AccessNotifier(args.length > 0 ? args[0] : "C:\\security\\private");
        notifier.start();
        
        // After Platform.sleep returns, clearing the flag lets run's loop exit on its next check.
        Platform.sleep(60000);
        notifier.stopRunning();
    }
}
