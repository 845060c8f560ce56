package com.quameza.core.query;

import java.util.List;

/**
 * A page's results and the total count of the entities that match.
 */
public class PageResult<T> {

	private final List<T> results;

	/**
	 * Counts every match regardless of paging, so it can exceed the size of results, as in 1
	 * result of 4.
	 */
	private final long totalCount;

	public PageResult(final List<T> results, final long totalCount) {
		this.results = results;
		this.totalCount = totalCount;
	}

	public List<T> getResults() {
		return results;
	}

	public long getTotalCount() {
		return totalCount;
	}

}
