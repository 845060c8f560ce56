/*
 * Integration tests of example-context.xml over H2. They cover the routing of connections to each
 * client's pool and the closing of those pools, native queries mapped to records and entities, the
 * repository's filter, sort, page, fetch and delete paths, and the transactional service. Each
 * test uses its own client name and so its own database. tearDown clears the thread's client and
 * closes the context.
 */
package com.quameza.core.example;

import com.quameza.core.datasource.RoutingDataSource;
import com.quameza.core.datasource.SimpleDataSource;
import com.quameza.core.query.Filter;
import com.quameza.core.query.PageQuery;
import com.quameza.core.query.PageResult;
import com.quameza.core.query.RelationFetch;
import com.quameza.core.query.Sort;
import com.quameza.core.service.GenericService;
import com.quameza.core.util.ClientContext;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class ExampleContextTest {

	/**
	 * JUnit 4 makes one instance per test method, so each test gets a fresh context.
	 */
	private final ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml");

	@After
	public void tearDown() {
		ClientContext.clear();
		context.close();
	}

	@Test
	public void routesToTheDefaultOrEachClientsOwnCachedPoolAndDestroyClosesThem() throws Exception {
		RoutingDataSource routing = context.getBean(RoutingDataSource.class);
		// With no client set, the connection comes from the pool that the "default" client
		// resolves to, which then counts it as active.
		Connection connection = routing.getConnection();
		ClientContext.setCurrent(Example.clientContext("default"));
		SimpleDataSource defaultPool = (SimpleDataSource) routing.populateCurrentClientDataSource();
		assertEquals(1, defaultPool.getNumActive());
		connection.close();
		SimpleDataSource pool = null;
		for (String client : new String[] {"alpha", "beta"}) {
			ClientContext.setCurrent(Example.clientContext(client));
			try (Connection clientConnection = routing.getConnection()) {
				// getURL reports the H2 url without the options after the first semicolon.
				assertEquals("jdbc:h2:mem:" + client, clientConnection.getMetaData().getURL());
				pool = (SimpleDataSource) routing.populateCurrentClientDataSource();
				assertEquals(1, pool.getNumActive());
			}
		}
		// destroy closes every cached pool; the next lookup builds a new one, hence assertNotSame.
		routing.destroy();
		assertTrue(pool.isClosed() && defaultPool.isClosed());
		assertNotSame(pool, routing.populateCurrentClientDataSource());
	}

	@Test
	public void nativeQueriesTurnRowsIntoRecordsAndEntities() throws Exception {
		ClientContext.setCurrent(Example.clientContext("native"));
		// Rows are inserted over a plain JDBC connection of the same client, so the repository
		// below reads them.
		try (Connection connection = context.getBean(RoutingDataSource.class).getConnection()) {
			connection.createStatement().executeUpdate("INSERT INTO customer (name, city) VALUES ('Ann', 'Oslo'), ('Bob', 'Oslo'), ('Cid', 'Rome')");
		}
		ReportRepository reports = context.getBean(ReportRepository.class);
		// ?1 is a positional parameter bound to the extra argument of each call.
		String sql = "SELECT city, COUNT(*) FROM customer WHERE name <> ?1 GROUP BY city ORDER BY city";
		// Leaving out Ann gives one row per city; CityCount.convert turns each (city, count) row
		// into a record.
		assertEquals("[Oslo: 1, Rome: 1]", reports.findListByNativeQuery(sql, CityCount.class, "Ann").toString());
		// Leaving out Cid gives Oslo: 2 and Rome: 1; LIMIT 1 keeps the first in city order.
		assertEquals("Oslo: 2", reports.findOneByNativeQuery(sql + " LIMIT 1", CityCount.class, "Cid").toString());
		// With an entity class, the row maps to a Customer instead of a record.
		assertEquals("Bob (Oslo)", reports.findOneByNativeQuery("SELECT * FROM customer WHERE name = ?1", Customer.class, "Bob").toString());
	}

	@Test
	public void repositoryFiltersSortsWindowsPagesFetchesAndRemoves() {
		ClientContext.setCurrent(Example.clientContext("repository"));
		CustomerRepository customers = context.getBean(CustomerRepository.class);
		// One transaction covers the whole body, which removeAll's bulk delete needs.
		new TransactionTemplate(context.getBean(PlatformTransactionManager.class)).executeWithoutResult(status -> {
			for (String name : new String[] {"Eve", "Ann", "Dan", "Bob"}) {
				customers.persist(new Customer(name, "Oslo", "new", "vip"));
			}
			customers.persist(new Customer("Cid", "Rome"));
			// flush writes the rows and clear empties the persistence context, so the queries
			// below read from the database and the tags start unloaded.
			customers.flush();
			customers.clear();

			List<Filter> oslo = Arrays.asList(new Filter("city", "Oslo"));
			// Page 1 of size 3 over Oslo names descending (Eve, Dan, Bob, Ann) starts at offset 3
			// and leaves Ann; the total counts all four.
			PageResult<Customer> page = customers.findPage(new PageQuery(1, 3, oslo, Arrays.asList(new Sort("name", false))));
			assertEquals("[Ann (Oslo)] of 4", page.getResults() + " of " + page.getTotalCount());
			assertEquals(1, customers.count(new Filter("city", "Rome")));

			// Each customer has two tags, but distinct returns each one once despite the join.
			List<Customer> fetched = customers.findList(null, null, oslo, Arrays.asList(new Sort("name", true)), new RelationFetch("tags"));
			assertEquals("[Ann (Oslo), Bob (Oslo), Dan (Oslo), Eve (Oslo)]", fetched.toString());
			assertTrue(customers.isLoaded(fetched.get(0), "tags"));
			customers.clear();
			// After clear, find loads a fresh instance whose lazy tags are not yet loaded.
			assertFalse(customers.isLoaded(customers.find(fetched.get(0).getId()), "tags"));

			// Five rows: four in Oslo and one in Rome.
			assertEquals(5, customers.removeAll());
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	public void serviceSavesFindsUpdatesAndDeletes() {
		ClientContext.setCurrent(Example.clientContext("service"));
		GenericService<Customer, Long> customers = context.getBean(GenericService.class);
		Customer ann = customers.save(new Customer("Ann", "Oslo"));
		Long[] ids = new Long[5];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = customers.save(new Customer("C" + i, "Rome")).getId();
		}
		assertTrue(customers.exists(ann.getId()));

		ann.setName("Anne");
		ann.setCity("Bern");
		// city is ignored, so the stored row becomes Anne but keeps Oslo.
		customers.update(ann, "city");
		customers.delete(ids[0]);
		customers.delete(ids[1], ids[2]);
		// The entity found here is detached once find's transaction ends; delete merges it before
		// removing.
		customers.delete(customers.find(ids[3]));
		assertEquals("[C4 (Rome), Anne (Oslo)]", customers.findList(ids[4], ids[3], ids[2], ids[1], ids[0], ann.getId()).toString());
		// Only C4 and Anne remain.
		assertEquals(2, customers.deleteAll());
	}

}
