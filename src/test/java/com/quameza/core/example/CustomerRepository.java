/*
 * Binds the generic JPA repository to Customer with Long ids.
 */
package com.quameza.core.example;

import com.quameza.core.repository.jpa.GenericRepositoryJPA;

public class CustomerRepository extends GenericRepositoryJPA<Customer, Long> {

	public CustomerRepository() {
		super(Customer.class);
	}

}
