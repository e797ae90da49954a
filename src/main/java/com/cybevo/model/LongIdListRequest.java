package com.cybevo.model;

import java.util.List;

/**
 * A JSON body holding a list of ids.
 */
public class LongIdListRequest {

	private List<Long> ids;

	public LongIdListRequest(List<Long> ids) {
		this.ids = ids;
	}
}
