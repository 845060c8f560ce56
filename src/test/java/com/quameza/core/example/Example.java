/*
 * For each client named in args, runs saves, queries, a partial update, a delete and a count,
 * using Spring beans from example-context.xml. Each pass first sets the thread's ClientContext, so
 * data access goes to that client's own in-memory H2 database. It clears the context at the end of
 * the pass.
 */
package com.quameza.core.example;

import com.quameza.core.datasource.DataSourceConfig;
import com.quameza.core.query.Filter;
import com.quameza.core.query.PageQuery;
import com.quameza.core.query.Sort;
import com.quameza.core.service.GenericService;
import com.quameza.core.util.ClientContext;

import java.util.Arrays;
import java.util.List;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Shows how the library's parts join, for each client named on the command line.
 */
public class Example {

	@SuppressWarnings("unchecked")
	public static void main(final String[] args) throws Exception {
		// try-with-resources closes the context and its beans when all clients are done.
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml")) {
			GenericService<Customer, Long> customers = context.getBean(GenericService.class);
			for (String client : args) {
				ClientContext.setCurrent(clientContext(client));
				Customer ann = customers.save(new Customer(client + "-ann", "Oslo"));
				customers.save(new Customer(client + "-bob", "Oslo"));
				Customer cid = customers.save(new Customer(client + "-cid", "Rome"));
				List<Sort> byName = Arrays.asList(new Sort("name", false));
				// Oslo customers, at most 10, in descending name order: bob before ann.
				System.out.println(customers.findList(10, Arrays.asList(new Filter("city", "Oslo")), byName));
				// Page 0 of size 2 over all customers, with no filters, sorted the same way.
				System.out.println(customers.findPage(new PageQuery(0, 2, null, byName)).getResults());
				System.out.println(context.getBean(ReportRepository.class).findListByNativeQuery(
						"SELECT city, COUNT(*) FROM customer GROUP BY city", CityCount.class));
				// Both fields change in memory, but city is ignored by update, so the stored row
				// keeps Oslo and only the new name is copied.
				ann.setName(client + "-anne");
				ann.setCity("Bern");
				System.out.println(customers.update(ann, "city"));
				customers.delete(cid.getId());
				System.out.println(client + ": " + customers.count() + " customers");
				ClientContext.clear();
			}
		}
	}

	/**
	 * The context of a client whose customers live in its own H2 database.
	 */
	public static ClientContext clientContext(final String client) {
		DataSourceConfig config = new DataSourceConfig();
		config.setDriverClassName("org.h2.Driver");
		// Each client name gives its own H2 memory database; DB_CLOSE_DELAY=-1 keeps it open for
		// the life of the JVM, and INIT runs schema.sql when a connection opens.
		config.setUrl("jdbc:h2:mem:" + client + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
		config.setUsername("sa");
		return new ClientContext(config);
	}

}
