package com.cybevo.model;

import java.io.Serializable;

/**
 * A defect linked to a schedule or result. Nothing here reads its fields.
 */
public class Defect implements Serializable {

	private static final long serialVersionUID = 1L;
}
