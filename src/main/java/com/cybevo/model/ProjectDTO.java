package com.cybevo.model;

/**
 * A project as the server returns it. Nothing here reads its fields.
 */
public class ProjectDTO {
}
