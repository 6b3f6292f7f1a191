package ca.bralevo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Copies a process's stdout to out and its stderr to err, line by line, each on its own thread,
 * until the process closes them.
 */
public class StreamPrinter
{
    public StreamPrinter(Process process, PrintStream out, PrintStream err)
    {
        print(process.getInputStream(), out);
        print(process.getErrorStream(), err);
    }

    void print(InputStream stream, PrintStream to)
    {
        new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream)))
            {
                String line;
                while ((line = reader.readLine()) != null)
                    to.println(line);
            }
            catch (IOException e)
            {
                to.println("StreamPrinter: " + e);
            }
        }).start();
    }
}
