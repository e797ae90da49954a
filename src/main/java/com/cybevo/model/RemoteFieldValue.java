package com.cybevo.model;

/**
 * One field value of a remote test result. Nothing here reads its fields.
 */
public class RemoteFieldValue {
}
