/*
 * JPA entity for the example and tests: a database-generated id, a name, a city and a separately
 * stored list of tag strings.
 */
package com.quameza.core.example;

import com.quameza.core.model.entity.IBaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A customer of one client, with tags loaded lazily.
 */
@Entity
public class Customer implements IBaseEntity<Long> {

	/**
	 * IDENTITY makes the database assign the id on insert, so it is null until the entity is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String name;

	private String city;

	/**
	 * Element collections load lazily by default, which the fetch test relies on; no getter
	 * exposes the tags.
	 */
	@ElementCollection
	private List<String> tags = new ArrayList<String>();

	/**
	 * No-argument constructor that JPA needs to build instances from rows.
	 */
	protected Customer() {
	}

	public Customer(final String name, final String city, final String... tags) {
		this.name = name;
		this.city = city;
		this.tags.addAll(Arrays.asList(tags));
	}

	@Override
	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(final String city) {
		this.city = city;
	}

	@Override
	public String toString() {
		return name + " (" + city + ")";
	}

}
