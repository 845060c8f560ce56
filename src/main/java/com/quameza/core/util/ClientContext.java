/*
 * Holds, per thread, the client whose database the current work uses. Callers set a ClientContext
 * before data access and clear it afterwards. The lookup key of its DataSourceConfig names that
 * client's pool. A value stays on a pooled thread until clear is called.
 */
package com.quameza.core.util;

import com.quameza.core.datasource.DataSourceConfig;

/**
 * The client the current thread works for, with the DataSourceConfig of its database.
 */
public class ClientContext {

	private static final ThreadLocal<ClientContext> CURRENT = new ThreadLocal<ClientContext>();

	private final DataSourceConfig dataSourceConfig;

	public ClientContext(final DataSourceConfig dataSourceConfig) {
		this.dataSourceConfig = dataSourceConfig;
	}

	public static ClientContext getCurrent() {
		return CURRENT.get();
	}

	public static boolean isInitialized() {
		return CURRENT.get() != null;
	}

	public static void setCurrent(final ClientContext clientContext) {
		CURRENT.set(clientContext);
	}

	public static void clear() {
		CURRENT.remove();
	}

	public DataSourceConfig getDataSourceConfig() {
		return dataSourceConfig;
	}

	public String getDataBaseLookupKey() {
		return dataSourceConfig.getDataSourceLookupKey();
	}

}
