/*
 * Listens on port 65535 and echoes each line clients send to this process's standard output or
 * error. Each listener thread accepts one connection and at once starts the next listener, so
 * clients are served in parallel until their streams end.
 */
package ca.bralevo.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

public class TecStreamPrinterServer implements Runnable {
	ServerSocket serverSocket;
	BufferedReader in = null;
	boolean running = false;

	public TecStreamPrinterServer() {
		try {
			serverSocket = new ServerSocket(65535);
			running = true;
			newListener();
			System.out.println("Started TSPS on port: " + 65535);
		} catch (IOException e) {
			System.out.println("TSPS: opening port: " + 65535 + " : " + e);
		}
	}

	public void exit() {
		System.exit(0);
	}

	public static void main(String[] args) {
		TecStreamPrinterServer localhost = new TecStreamPrinterServer();
	}

	public void newListener() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		Socket socket = null;
		BufferedReader in = null;
		if (serverSocket != null) {
			try {
				socket = serverSocket.accept();
				in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				newListener();
			} catch (IOException e) {
				System.err.println("Unable to accept connection: " + e);
				newListener();
				return;
			}
		} else {
			System.out.println("Server socket is null in call to TSPS.run()");
			return;
		}
		String outstr;
		while (running) {
			try {
				outstr = in.readLine();
				if (outstr != null) {
					// Lines shorter than five characters are dropped; the first five are a tag, so
					// 'ERR: disk full' prints 'disk full' to standard error and 'OUT: ok' prints
					// 'ok' to standard output.
					if (outstr.length() >= 5) {
						String command = outstr.substring(0, 5);
						String message = outstr.substring(5);
						if (command.equals("ERR: ")) {
							System.err.println(message);
						} else
							System.out.println(message);
					}
				} else
					break;
			} catch (IOException e) {
				break;
			}
		}
	}

	/**
	 * The flag is checked only before each readLine, so a thread blocked reading stops after that
	 * call returns.
	 */
	public void stopRunning() {
		running = false;
	}
}
