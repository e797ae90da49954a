package com.cybevo.model;

/**
 * An admin preference; value holds its JSON text.
 */
public class PreferenceDTO {

	private String value;

	public String getValue() {
		return value;
	}
}
