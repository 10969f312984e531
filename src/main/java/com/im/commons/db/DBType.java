/*
 * Lists the database kinds that factories and data sources declare; Derby is the only one.
 */
package com.im.commons.db;

public enum DBType {
    DERBY
}
