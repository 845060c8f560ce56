package com.quameza.core.datasource;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * Helpers for the pooled data sources.
 */
public final class DataSourceUtil {

	/**
	 * Closes the pool and the connections it holds.
	 */
	public static void close(final DataSource dataSource) throws SQLException {
		((BasicDataSource) dataSource).close();
	}

}
