package com.quameza.core.query;

import java.util.List;

/**
 * A page, numbered from 0, of the filtered and sorted entities; a null list means none.
 */
public class PageQuery {

	private final int pageNumber;

	private final int pageSize;

	private final List<Filter> filters;

	private final List<Sort> sorts;

	/**
	 * Rows skipped are pageNumber times pageSize, so page 1 of size 3 starts at the fourth row.
	 * Null sorts leave the order to the database.
	 */
	public PageQuery(final int pageNumber, final int pageSize, final List<Filter> filters, final List<Sort> sorts) {
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.filters = filters;
		this.sorts = sorts;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Filter> getFilters() {
		return filters;
	}

	public List<Sort> getSorts() {
		return sorts;
	}

}
