package com.quameza.core.repository.jpa;

import com.quameza.core.example.Customer;
import com.quameza.core.example.CustomerRepository;
import com.quameza.core.example.Example;
import com.quameza.core.query.Filter;
import com.quameza.core.query.PageQuery;
import com.quameza.core.query.PageResult;
import com.quameza.core.query.RelationFetch;
import com.quameza.core.query.Sort;
import com.quameza.core.util.ClientContext;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class GenericRepositoryJPATest {

	private final ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml");

	@After
	public void tearDown() {
		ClientContext.clear();
		context.close();
	}

	@Test
	public void filtersSortsWindowsPagesFetchesAndRemoves() {
		ClientContext.setCurrent(Example.clientContext("repository"));
		final CustomerRepository customers = context.getBean(CustomerRepository.class);
		new TransactionTemplate(context.getBean(PlatformTransactionManager.class)).executeWithoutResult(status -> {
			for (String name : new String[] {"Eve", "Ann", "Dan", "Bob"}) {
				customers.persist(new Customer(name, "Oslo", "new", "vip"));
			}
			customers.persist(new Customer("Cid", "Rome"));
			customers.flush();
			customers.clear();

			List<Filter> oslo = Arrays.asList(new Filter("city", "Oslo"));
			List<Sort> byName = Arrays.asList(new Sort("name", true));
			assertEquals("[Bob (Oslo), Dan (Oslo)]", customers.findList(1, 2, oslo, byName).toString());
			PageResult<Customer> page = customers.findPage(new PageQuery(1, 3, oslo, Arrays.asList(new Sort("name", false))));
			assertEquals("[Ann (Oslo)] of 4", page.getResults() + " of " + page.getTotalCount());
			assertEquals(1, customers.count(new Filter("city", "Rome")));

			List<Customer> fetched = customers.findList(0, 2, oslo, byName, new RelationFetch("tags"));
			assertEquals("[Ann (Oslo), Bob (Oslo)]", fetched.toString());
			assertTrue(customers.isLoaded(fetched.get(0), "tags"));
			customers.clear();
			assertFalse(customers.isLoaded(customers.find(fetched.get(0).getId()), "tags"));

			assertEquals(5, customers.removeAll());
		});
	}

}
