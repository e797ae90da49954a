package com.cybevo.launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Drains one stream of a child process into a buffer on its own thread, so the process cannot
 * block on a full pipe. The thread starts as soon as the handler is built.
 */
public class InputStreamHandler extends Thread {

	private static Logger logger = Logger.getLogger(InputStreamHandler.class.getName());

	private StringBuffer buffer;

	private InputStream stream;

	public InputStreamHandler(StringBuffer buffer, InputStream stream) {
		this.buffer = buffer;
		this.stream = stream;
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
			String line;
			while ((line = reader.readLine()) != null) {
				buffer.append(line).append(System.lineSeparator());
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "Error in reading process stream", e);
		}
	}
}
