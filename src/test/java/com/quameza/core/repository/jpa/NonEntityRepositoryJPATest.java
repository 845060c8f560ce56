package com.quameza.core.repository.jpa;

import com.quameza.core.example.CityCount;
import com.quameza.core.example.Customer;
import com.quameza.core.example.Example;
import com.quameza.core.example.ReportRepository;
import com.quameza.core.util.ClientContext;

import java.sql.Connection;
import java.util.List;

import javax.sql.DataSource;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class NonEntityRepositoryJPATest {

	private final ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml");

	@After
	public void tearDown() {
		ClientContext.clear();
		context.close();
	}

	@Test
	public void turnsRowsIntoRecordsAndEntities() throws Exception {
		ClientContext.setCurrent(Example.clientContext("native"));
		try (Connection connection = context.getBean(DataSource.class).getConnection()) {
			connection.createStatement().executeUpdate("INSERT INTO customer (name, city) VALUES"
					+ " ('Ann', 'Oslo'), ('Bob', 'Oslo'), ('Cid', 'Rome'), ('Dan', 'Bern')");
		}
		ReportRepository reports = context.getBean(ReportRepository.class);

		List<CityCount> counts = reports.findListByNativeQuery("SELECT city, COUNT(*) FROM customer"
				+ " WHERE city <> ?1 GROUP BY city ORDER BY city", CityCount.class, "Bern");
		assertEquals("[Oslo: 2, Rome: 1]", counts.toString());
		CityCount count = reports.findOneByNativeQuery("SELECT city, COUNT(*) FROM customer WHERE city = ?1 GROUP BY city",
				CityCount.class, "Rome");
		assertEquals(1, count.getCount());
		Customer customer = reports.findOneByNativeQuery("SELECT * FROM customer WHERE name = ?1", Customer.class, "Bob");
		assertEquals("Bob (Oslo)", customer.toString());
	}

}
