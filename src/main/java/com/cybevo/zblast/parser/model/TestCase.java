package com.cybevo.zblast.parser.model;

/**
 * The testcase part of a parser template's result: its name and tag.
 */
public class TestCase {

	private String name;

	private String tag;

	public String getName() {
		return name;
	}

	public String getTag() {
		return tag;
	}
}
