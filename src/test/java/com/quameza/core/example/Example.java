package com.quameza.core.example;

import com.quameza.core.datasource.DataSourceConfig;
import com.quameza.core.util.ClientContext;

/**
 * Shows how the library's parts join, for each client named on the command line.
 */
public class Example {

	/**
	 * The context of a client whose customers live in its own H2 database.
	 */
	public static ClientContext clientContext(final String client) {
		DataSourceConfig config = new DataSourceConfig();
		config.setDriverClassName("org.h2.Driver");
		config.setUrl("jdbc:h2:mem:" + client + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
		config.setUsername("sa");
		return new ClientContext(config);
	}

}
