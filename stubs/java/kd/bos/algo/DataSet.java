/*
 * Stand-in for the host platform: rows held in memory, with named columns. splitByGroup gives one
 * DataSet per distinct value of the named columns; an inner join keeps the pairs whose columns are
 * equal, with the selected columns of the left side.
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DataSet implements Iterable<Row>, AutoCloseable {

    private final List<String> names;
    private final List<Object[]> rows;

    public DataSet(List<String> names, List<Object[]> rows) {
        this.names = names;
        this.rows = rows;
    }

    int indexOf(String name) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no column " + name);
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.stream().map(values -> new Row(this, values)).iterator();
    }

    public boolean hasNext() {
        return !rows.isEmpty();
    }

    @Override
    public void close() {
    }

    public DataSet[] splitByGroup(String[] columns) {
        Map<List<Object>, List<Object[]>> groups = new LinkedHashMap<>();
        for (Object[] row : rows) {
            List<Object> key = new ArrayList<>();
            for (String column : columns) {
                key.add(row[indexOf(column)]);
            }
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
        }
        return groups.values().stream().map(group -> new DataSet(names, group)).toArray(DataSet[]::new);
    }

    /**
     * The JoinType is ignored here, so finish always performs an inner join. The platform's
     * DataSet honours the type; a left join, for example, keeps the left rows that have no match.
     */
    public Join join(DataSet right, JoinType type) {
        return new Join(right);
    }

    public class Join {
        private final DataSet right;
        private String leftColumn;
        private String rightColumn;
        private String[] selected;

        Join(DataSet right) {
            this.right = right;
        }

        public Join on(String leftColumn, String rightColumn) {
            this.leftColumn = leftColumn;
            this.rightColumn = rightColumn;
            return this;
        }

        public Join select(String[] selected) {
            this.selected = selected;
            return this;
        }

        public DataSet finish() {
            List<Object[]> joined = new ArrayList<>();
            for (Object[] left : rows) {
                for (Object[] other : right.rows) {
                    if (left[indexOf(leftColumn)] != null
                            && Objects.equals(String.valueOf(left[indexOf(leftColumn)]), String.valueOf(other[right.indexOf(rightColumn)]))) {
                        joined.add(Arrays.stream(selected).map(column -> left[indexOf(column)]).toArray());
                    }
                }
            }
            return new DataSet(Arrays.asList(selected), joined);
        }
    }
}
