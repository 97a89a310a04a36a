/*
 * Platform-neutral view of a query result, which SqlRunner reads dependency values from and then
 * closes.
 */
package com.cyvotia.app504004.sql;

public abstract class SqlResult {
    public abstract boolean hasNext();
    public abstract boolean getBoolean(int columnIndex);
    public abstract long getLong(int columnIndex);
    public abstract boolean hasColumn(String colName);
    public abstract void close();
}
