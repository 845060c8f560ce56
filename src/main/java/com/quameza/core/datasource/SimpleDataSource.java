/*
 * Copies the driver, url, login and initial size from a DataSourceConfig into this dbcp2 pool
 * once, at construction; the config object is not kept, so later edits to it don't reach the pool.
 */
package com.quameza.core.datasource;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * A connection pool built from a DataSourceConfig.
 */
public class SimpleDataSource extends BasicDataSource {

	public SimpleDataSource(final DataSourceConfig config) {
		super();
		setDriverClassName(config.getDriverClassName());
		setUrl(config.getUrl());
		setUsername(config.getUsername());
		setPassword(config.getPassword());
		setInitialSize(config.getInitialSize());
	}

}
