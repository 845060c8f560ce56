/*
 * Non-entity JPA repository that the tests and the example use for native queries mapped to
 * CityCount records or Customer entities.
 */
package com.quameza.core.example;

import com.quameza.core.repository.jpa.NonEntityRepositoryJPA;

public class ReportRepository extends NonEntityRepositoryJPA {
}
