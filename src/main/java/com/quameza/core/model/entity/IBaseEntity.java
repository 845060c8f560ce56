package com.quameza.core.model.entity;

import java.io.Serializable;

/**
 * An entity with an identifier of type ID_T.
 */
public interface IBaseEntity<ID_T extends Serializable> {

	/**
	 * May be null before persist when the id is generated, as in Customer.
	 */
	ID_T getId();

}
