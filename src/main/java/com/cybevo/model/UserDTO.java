package com.cybevo.model;

/**
 * The logged-in user.
 */
public class UserDTO {

	private Long id;

	public Long getId() {
		return id;
	}
}
