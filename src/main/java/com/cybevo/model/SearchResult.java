package com.cybevo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a search and the total number of matches.
 */
public class SearchResult<T> {

	private List<T> results = new ArrayList<>();

	private int resultSize;

	public List<T> getResults() {
		return results;
	}

	public int getResultSize() {
		return resultSize;
	}
}
