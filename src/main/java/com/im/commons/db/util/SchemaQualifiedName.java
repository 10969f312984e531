/*
 * Prints schema and name as SCHEMA.NAME, e.g. APP and ITEM give APP.ITEM; neither part is quoted.
 */
package com.im.commons.db.util;

public class SchemaQualifiedName {

    private final String schema;
    private final String name;

    public SchemaQualifiedName(String schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    @Override
    public String toString() {
        return schema + "." + name;
    }
}
