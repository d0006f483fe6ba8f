/*
 * Stand-in for the host platform: one row of a DataSet, read by position or by column name.
 */
package kd.bos.algo;

public class Row {

    private final DataSet dataSet;
    private final Object[] values;

    Row(DataSet dataSet, Object[] values) {
        this.dataSet = dataSet;
        this.values = values;
    }

    public Object get(int index) {
        return values[index];
    }

    public Object get(String name) {
        return values[dataSet.indexOf(name)];
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public Long getLong(String name) {
        Object value = get(name);
        return value == null ? null : value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
    }
}
