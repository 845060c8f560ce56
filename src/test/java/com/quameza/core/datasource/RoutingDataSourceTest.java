package com.quameza.core.datasource;

import com.quameza.core.util.ClientContext;

import java.sql.Connection;
import java.sql.SQLException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RoutingDataSourceTest {

	private final RoutingDataSource routingDataSource = new RoutingDataSource();

	@Before
	public void setUp() throws Exception {
		routingDataSource.setDriverClassName("org.h2.Driver");
		routingDataSource.setUrl("jdbc:h2:mem:routing");
		routingDataSource.setUsername("sa");
		routingDataSource.setPassword("");
		routingDataSource.setInitialSize(1);
		routingDataSource.afterPropertiesSet();
	}

	@After
	public void tearDown() throws Exception {
		ClientContext.clear();
		routingDataSource.destroy();
	}

	@Test
	public void connectsToTheDefaultWithoutClientAndToEachClientsOwnDatabase() throws SQLException {
		assertEquals("jdbc:h2:mem:routing", url());
		ClientContext.setCurrent(client("jdbc:h2:mem:alpha"));
		assertEquals("jdbc:h2:mem:alpha", url());
		ClientContext.setCurrent(client("jdbc:h2:mem:beta"));
		assertEquals("jdbc:h2:mem:beta", url());
	}

	@Test
	public void cachesOnePoolPerLookupKeyAndDestroyClosesThem() throws Exception {
		ClientContext.setCurrent(client("jdbc:h2:mem:alpha"));
		Connection connection = routingDataSource.getConnection();
		SimpleDataSource pool = (SimpleDataSource) routingDataSource.populateCurrentClientDataSource();
		assertEquals(1, pool.getNumActive());
		connection.close();

		ClientContext.clear();
		connection = routingDataSource.getConnection();
		ClientContext.setCurrent(client("jdbc:h2:mem:routing"));
		SimpleDataSource defaultPool = (SimpleDataSource) routingDataSource.populateCurrentClientDataSource();
		assertEquals(1, defaultPool.getNumActive());
		connection.close();

		routingDataSource.destroy();
		assertTrue(pool.isClosed() && defaultPool.isClosed());
		assertNotSame(defaultPool, routingDataSource.populateCurrentClientDataSource());
	}

	private String url() throws SQLException {
		try (Connection connection = routingDataSource.getConnection()) {
			return connection.getMetaData().getURL();
		}
	}

	private ClientContext client(final String url) {
		DataSourceConfig config = new DataSourceConfig();
		config.setDriverClassName("org.h2.Driver");
		config.setUrl(url);
		config.setUsername("sa");
		return new ClientContext(config);
	}

}
