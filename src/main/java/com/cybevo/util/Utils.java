package com.cybevo.util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public class Utils {

	private static Logger logger = Logger.getLogger(Utils.class.getName());

	/**
	 * Settings file, found by name from the working directory.
	 */
	public static final String ZBOT_PROPERTIES = "zbot.properties";

	public static final String LOG_PROPERTIES = "logging.properties";

	private static PropertiesConfiguration zbotProperties;

	/**
	 * Loads zbot.properties once and hands out the same configuration afterwards. A file that
	 * cannot be read is logged and gives an empty configuration.
	 */
	public static synchronized PropertiesConfiguration getZbotProperties() {
		if (zbotProperties == null) {
			try {
				zbotProperties = new PropertiesConfiguration(ZBOT_PROPERTIES);
			} catch (ConfigurationException e) {
				logger.severe("Unable to read " + ZBOT_PROPERTIES + ": " + e.getMessage());
				zbotProperties = new PropertiesConfiguration();
			}
		}
		return zbotProperties;
	}

	/**
	 * java.util.logging configuration beside zbot.properties.
	 */
	public static String getLogPropertiesFile() {
		return new File(LOG_PROPERTIES).getAbsolutePath();
	}

	/**
	 * Reads date in the given format and returns it as the server's cycle date, "dd/MM/yyyy".
	 */
	public static String convertStringToDate(String format, String date) throws ParseException {
		return new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat(format).parse(date));
	}

	public static Set<String> getSet(String value, String separator) {
		return new HashSet<>(Arrays.asList(value.split(separator)));
	}

	/**
	 * Consecutive slices of at most size elements; the last one may be shorter.
	 */
	public static <T> List<List<T>> partition(List<T> list, int size) {
		List<List<T>> parts = new ArrayList<>();
		for (int i = 0; i < list.size(); i += size) {
			parts.add(list.subList(i, Math.min(i + size, list.size())));
		}
		return parts;
	}
}
