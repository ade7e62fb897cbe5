package com.soldanor.runtime;

/**
 * Names a typed parameter of a {@link Response}, with the parser of its value and the value it
 * takes when absent.
 */
public class TypeKey<T> {

    private final String name;

    private final Parser<T> parser;

    private final T defaultValue;

    public TypeKey(String name, Parser<T> parser, T defaultValue) {
        this.name = name;
        this.parser = parser;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public T parse(String value) {
        return parser.parse(value);
    }

    public T getDefault() {
        return defaultValue;
    }
}
