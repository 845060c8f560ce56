package com.quameza.core.datasource;

import com.quameza.core.util.ClientContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jdbc.datasource.AbstractDataSource;

/**
 * Routes connections to a DataSource per client.
 *
 * Load the DataSource from Cache (Call determineCurrentLookupKey, getting the data source -> ClientContext.getCurrent().getDataBaseLookupKey())
 *
 * @see ClientContext
 * @see RoutingDataSource#determineTargetDataSource(String)
 * @see SimpleDataSource
 */
public class RoutingDataSource extends AbstractDataSource implements InitializingBean, DisposableBean {

	private static Logger LOGGER = LoggerFactory.getLogger(RoutingDataSource.class);

	/**
	 * Concurrent map: reads in getConnection are unsynchronized while
	 * populateCurrentClientDataSource writes under the instance lock.
	 */
	private Map<String, DataSource> dataSourceCache = new ConcurrentHashMap<String, DataSource>();

	private DataSource defaultTargetDataSource;

	/**
	 * Filled by the setters below before afterPropertiesSet runs; used only to build the default
	 * data source.
	 */
	private DataSourceConfig defaultDataSourceConfig = new DataSourceConfig();

	/**
	 * Implementation for finding the current target DataSource based on the
	 * implementation across the platforms
	 * @see ClientContext#getCurrent()
	 * @return Current target DataSource lookup key
	 */
	protected String determineCurrentLookupKey() {
		return ClientContext.getCurrent().getDataBaseLookupKey();
	}

	protected DataSource determineTargetDataSource(String lookupKey) {
		//Check the datasource is already configured in Data cache
		return this.getFromCache(lookupKey);
	}

	/**
	 * Without a ClientContext this uses defaultTargetDataSource, which stays null when the default
	 * config was not properly initialized, so the call then throws NullPointerException.
	 */
	public Connection getConnection() throws SQLException {
		//No ClientContext, return the default data source
		if (!ClientContext.isInitialized()) {
			return defaultTargetDataSource.getConnection();
		}
		
		// A cache miss returns null, which is handled by creating and caching a data source for
		// the current client.
		DataSource dataSource = determineTargetDataSource(determineCurrentLookupKey());
		if (dataSource == null) {
			// Two threads can both miss the cache; populateCurrentClientDataSource checks it again
			// under its lock, so only the first builds a SimpleDataSource.
			dataSource = populateCurrentClientDataSource();
		}
		return dataSource.getConnection();
	}

	/**
	 * Per-user credentials are not routed; callers get null, not a connection.
	 */
	public Connection getConnection(String username, String password) throws SQLException {
		return null;
	}

	/**
	 * Helper method for finding DataSource in Cache maintained in memory
	 * of DataSources configured
	 *
	 * @param lookupKey Key or lookupKey of the value
	 * @return DataSource maintained in cache
	 */
	private DataSource getFromCache(String lookupKey) {
		return dataSourceCache.get(lookupKey);
	}

	/**
	 * Helper method for creating the DataSource based on the Client lookupKey
	 *
	 * @return Implementation of the DataSource corresponding to the client
	 */
	private DataSource createDataSourceForCurrentClient() {
		return new SimpleDataSource(getClientContext().getDataSourceConfig());
	}

	/**
	 * Helper for updating the DataSource in cache maintained as
	 * Map (dataSourceCache) with key as lookupKey of data source
	 *
	 * @param lookupKey
	 * @param dataSource
	 */
	private void putInCache(String lookupKey, DataSource dataSource) {
		dataSourceCache.put(lookupKey, dataSource);
	}

	/**
	 * Update the cache DataSource corresponding to the {@link ClientContext}
	 *
	 * @return DataSource corresponding to the {@link ClientContext}
	 * @see #putInCache(String, DataSource)
	 * @see ClientContext#getCurrent()
	 * @see #createDataSourceForCurrentClient()
	 */
	public synchronized DataSource populateCurrentClientDataSource() {
		DataSource ds = getFromCache(getClientContext().getDataBaseLookupKey());
		if (ds == null) {
			ds = createDataSourceForCurrentClient();
			// Keyed by the context's lookup key, the same key determineCurrentLookupKey reads, so
			// later calls hit the cache.
			putInCache(getClientContext().getDataBaseLookupKey(), ds);
		}
		return ds;
	}

	private ClientContext getClientContext() {
		return ClientContext.getCurrent();
	}
	
	public void setDriverClassName(String driverClassName){
		defaultDataSourceConfig.setDriverClassName(driverClassName);
	}
	
	public void setUrl(String url){
		defaultDataSourceConfig.setUrl(url);
	}

	public void setUsername(String username){
		defaultDataSourceConfig.setUsername(username);
	}
	
	public void setPassword(String password){
		defaultDataSourceConfig.setPassword(password);
	}

	public void setInitialSize(int initialSize) {
		defaultDataSourceConfig.setInitialSize(initialSize);
	}
	
	
	@Override
	public void destroy() throws Exception {
		LOGGER.info("Destroying Routing DataSource");

		cleanupDataSourceCache();
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Leaves defaultTargetDataSource null and the cache empty when the config is incomplete.
		if(!defaultDataSourceConfig.isProperlyInitialized()){
			LOGGER.info("Default datasource is not configured properly,"
					+ " No default datasource is created");
			return;
		}
		
		LOGGER.info("Add default datasource to the cache");
		defaultTargetDataSource = new SimpleDataSource(defaultDataSourceConfig);
		// The default is cached under its own lookup key, so a client whose key matches reuses it.
		putInCache(defaultDataSourceConfig.getDataSourceLookupKey(), defaultTargetDataSource);
	}
	
	/**
	 * A failure closing one data source is logged and the loop continues; the map is cleared
	 * afterwards either way.
	 */
	public void cleanupDataSourceCache() {
		if(MapUtils.isEmpty(dataSourceCache)) return;
		
		for(Map.Entry<String, DataSource> entry : dataSourceCache.entrySet()){
			try {
				DataSourceUtil.close(entry.getValue());
			} catch (SQLException e) {
				LOGGER.error("Failed to close the datasource: " + entry.getKey());
				LOGGER.error(e.getMessage());
			}
		}
		dataSourceCache.clear();
	}

}
