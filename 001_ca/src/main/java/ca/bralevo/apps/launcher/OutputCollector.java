package ca.bralevo.apps.launcher;

import ca.bralevo.SystemToken;
import ca.bralevo.TecData;
import ca.bralevo.net.TecStreamPrinterClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Reads a process's stdout and stderr line by line. Each line is kept as a SystemToken, sent to
 * the stream printer through tspc ("OUT: " or "ERR: "), and the listeners are told on the event
 * thread.
 */
public class OutputCollector extends Thread {
	Process process;
	TecStreamPrinterClient tspc;
	List<SystemToken> tokens = Collections.synchronizedList(new ArrayList<>());
	List<OutputChangeListener> listeners = new ArrayList<>();
	boolean running = false;

	public OutputCollector(Process process, TecStreamPrinterClient tspc) {
		this.process = process;
		this.tspc = tspc;
	}

	public void addOutputChangeListener(OutputChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * A copy, in the order the lines were read.
	 */
	public List<SystemToken> getTokens() {
		synchronized (tokens) {
			return new ArrayList<>(tokens);
		}
	}

	void read(InputStream stream, int type) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		String line;
		try {
			while (running && (line = reader.readLine()) != null) {
				tokens.add(new SystemToken(line, type));
				if (tspc != null) {
					if (type == TecData.SYS_ERR) {
						tspc.err(line);
					} else {
						tspc.out(line);
					}
				}
				SwingUtilities.invokeLater(() -> {
					for (int i = 0; i < listeners.size(); i++) {
						listeners.get(i).outputChanged();
					}
				});
			}
		} catch (IOException e) {
			System.out.println("OutputCollector: reading: " + e);
		}
	}

	@Override
	public void run() {
		Thread errors = new Thread(() -> read(process.getErrorStream(), TecData.SYS_ERR));
		errors.start();
		read(process.getInputStream(), TecData.SYS_OUT);
	}

	@Override
	public void start() {
		running = true;
		super.start();
	}

	/**
	 * Reading ends at the next line.
	 */
	public void stopRunning() {
		running = false;
	}
}
