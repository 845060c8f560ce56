package com.quameza.core.example;

import com.quameza.core.repository.jpa.NonEntityRepositoryJPA;

/**
 * Native SQL reports over the customers.
 */
public class ReportRepository extends NonEntityRepositoryJPA {
}
