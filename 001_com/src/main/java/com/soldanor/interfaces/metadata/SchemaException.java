package com.soldanor.interfaces.metadata;

/**
 * Thrown when a field schema name cannot be resolved into fields.
 */
public class SchemaException extends Exception {

    public SchemaException(String msg) {
        super(msg);
    }
}
