package com.quameza.core.example;

import com.quameza.core.model.entity.NativeQueryRecord;

/**
 * A city and how many customers live there, from a row (city, count).
 */
public class CityCount implements NativeQueryRecord {

	private String city;

	private long count;

	@Override
	public NativeQueryRecord convert(final Object result) {
		// Expects a two-column row. COUNT may come back as any Number subtype, so it is read
		// through longValue.
		Object[] row = (Object[]) result;
		// The receiving instance only serves as a factory; each row gets a new record.
		CityCount cityCount = new CityCount();
		cityCount.city = (String) row[0];
		cityCount.count = ((Number) row[1]).longValue();
		return cityCount;
	}

	@Override
	public String toString() {
		return city + ": " + count;
	}

}
