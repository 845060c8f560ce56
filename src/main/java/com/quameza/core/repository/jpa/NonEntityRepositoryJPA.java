/*
 * Runs native SQL through a container-injected JPA EntityManager. Each public find method checks
 * the requested class: a NativeQueryRecord subtype gets an untyped query whose raw rows go to a
 * new instance's convert, while any other class is handed to createNativeQuery for mapping by the
 * persistence provider. Both paths bind parameters positionally through addQueryParameters.
 */
package com.quameza.core.repository.jpa;

import com.quameza.core.model.entity.NativeQueryRecord;
import com.quameza.core.repository.NonEntityRepository;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/*
 * This is to fetch data from non-entity class
 */
public abstract class NonEntityRepositoryJPA implements NonEntityRepository {

	@PersistenceContext
	protected EntityManager entityManager;

	protected NonEntityRepositoryJPA() {
		super();
	}

	@Override
	public <T> T findOneByNativeQuery(final String queryString, final Class<T> returnClass, final String... parameters) throws InstantiationException, IllegalAccessException {
		T returnResult;

		if (NativeQueryRecord.class.isAssignableFrom(returnClass)) {
			// getSingleResult is standard JPA, so no row or more than one row raises an exception
			// rather than returning null.
			returnResult = convert(getSingleResults(queryString, parameters), returnClass);
		} else {
			returnResult = getSingleResults(queryString, returnClass, parameters);
		}

		return returnResult;
	}

	@Override
	public <T> List<T> findListByNativeQuery(final String queryString, final Class<T> returnClass, final String... parameters) throws IllegalAccessException, InstantiationException {
		List<T> returnResult;

		if (NativeQueryRecord.class.isAssignableFrom(returnClass)) {
			// An empty result list yields an empty converted list, and row order is kept.
			returnResult = convert(getListResults(queryString, parameters), returnClass);
		} else {
			returnResult = getListResults(queryString, returnClass, parameters);
		}

		return returnResult;
	}

	@SuppressWarnings("unchecked")
	protected <T> T getSingleResults(final String queryString, Class<T> returnClass, final String... parameters) {
		Query query = entityManager.createNativeQuery(queryString, returnClass);
		query = addQueryParameters(query, parameters);

		// The cast is unchecked, so a row type that does not match T only fails at the caller.
		return (T) query.getSingleResult();
	}

	protected Object getSingleResults(final String queryString, final String... parameters) {
		Query query = entityManager.createNativeQuery(queryString);
		query = addQueryParameters(query, parameters);

		return query.getSingleResult();
	}

	protected <T> List<T> getListResults(final String queryString, final Class<T> returnClass, final String... parameters) {
		Query query = entityManager.createNativeQuery(queryString, returnClass);
		query = addQueryParameters(query, parameters);

		return query.getResultList();
	}

	protected List<Object> getListResults(final String queryString, final String... parameters) {
		Query query = entityManager.createNativeQuery(queryString);
		query = addQueryParameters(query, parameters);

		return query.getResultList();
	}

	protected Query addQueryParameters(final Query query, final String... parameters) {
		// JPA positional parameters start at 1, so for ("a", "b") the loop binds ?1 = "a" and then
		// ?2 = "b".
		int index = 1;
		for (String parameter : parameters) {
			// Every value is bound as a String, so any conversion to a column type is left to the
			// database.
			query.setParameter(index, parameter);
			index++;
		}
		return query;
	}

	/**
	 * Builds a new record instance for each row, so each row is converted independently of the
	 * others.
	 */
	protected <T> List<T> convert(final List<Object> results, final Class<T> returnClass) throws IllegalAccessException, InstantiationException {
		List<T> returnResult = new ArrayList<T>();

		for (Object result : results) {
			returnResult.add(convert(result, returnClass));
		}

		return returnResult;
	}

	@SuppressWarnings("unchecked")
	protected <T> T convert(final Object result, final Class<T> returnClass) throws IllegalAccessException, InstantiationException {

		// Needs an accessible no-argument constructor. Otherwise InstantiationException or
		// IllegalAccessException propagates, which is why both public methods declare them.
		T returnClassInstance = returnClass.newInstance();
		// From the public methods this cast cannot fail, because isAssignableFrom was checked
		// first. A direct call with any other class throws ClassCastException.
		NativeQueryRecord nativeQueryRecordInstance
				= NativeQueryRecord.class.cast(returnClassInstance);

		// Returns whatever convert produces, not the freshly built instance itself.
		return (T) nativeQueryRecordInstance.convert(result);
	}

}
