package com.quameza.core.datasource;

/**
 * Settings of one pooled database login.
 */
public class DataSourceConfig {

	private String driverClassName;

	private String url;

	private String username;

	private String password;

	private int initialSize;

	/**
	 * True when the driver class name and the url are set.
	 */
	public boolean isProperlyInitialized() {
		// Username, password and initial size may stay unset; an unset initial size is 0.
		return driverClassName != null && url != null;
	}

	/**
	 * The url and username, which together name one database login.
	 */
	public String getDataSourceLookupKey() {
		// For example "sa@jdbc:h2:mem:alpha;..."; a null username yields "null@" followed by the
		// url.
		return username + "@" + url;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public void setDriverClassName(final String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(final String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public int getInitialSize() {
		return initialSize;
	}

	public void setInitialSize(final int initialSize) {
		this.initialSize = initialSize;
	}

}
