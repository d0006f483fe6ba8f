/*
 * Stand-in for the host platform: a query condition, evaluated on each object the data helpers
 * read from H2. and/or change the filter in place and read left to right: new QFilter(a).or(b)
 * .and(c) means (a or b) and c. Values compare as the database would: a number equals its text, a
 * reference compares by its id (for is null and is not null an empty reference, id 0 or blank,
 * counts as null), and a path into an entry matches when any entry row matches.
 */
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nexts = new ArrayList<>();
    private final List<Boolean> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nexts.add(filter);
        ands.add(true);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nexts.add(filter);
        ands.add(false);
        return this;
    }

    public Object getValue() {
        return value;
    }

    public String getCP() {
        return cp;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /**
     * Whether the object meets every filter; a null filter is skipped.
     */
    public static boolean matches(QFilter[] filters, DynamicObject object) {
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            if (filter != null && !filter.test(object)) {
                return false;
            }
        }
        return true;
    }

    private boolean test(DynamicObject object) {
        List<Object> values = new ArrayList<>();
        collect(object, property, values, cp.trim().toLowerCase().startsWith("is "));
        boolean result = values.stream().anyMatch(this::test);
        for (int i = 0; i < nexts.size(); i++) {
            boolean next = nexts.get(i).test(object);
            result = ands.get(i) ? result && next : result || next;
        }
        return result;
    }

    private boolean test(Object v) {
        // Only these operators are understood in this stub. Others such as ">" and "<=", which the
        // platform's QFilter accepts, fall to the default branch and throw
        // IllegalArgumentException here.
        switch (cp.trim().toLowerCase()) {
            case "=": return same(v, value);
            case "!=": case "<>": return v != null && value != null && !same(v, value);
            case ">=": return v != null && order(v, value) >= 0;
            case "<": return v != null && order(v, value) < 0;
            case "in": return items().stream().anyMatch(item -> same(v, item));
            case "not in": return v != null && items().stream().noneMatch(item -> same(v, item));
            case "like": return v != null && like(v);
            case "not like": return v != null && !like(v);
            case "is null": return v == null;
            case "is not null": return v != null;
            default: throw new IllegalArgumentException("unknown operator " + cp);
        }
    }

    private List<Object> items() {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
            return items;
        }
        return Collections.singletonList(value);
    }

    private boolean like(Object v) {
        StringBuilder regex = new StringBuilder();
        for (char c : value.toString().toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(plain(v).toString()).matches();
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return false;
        }
        return order(a, b) == 0;
    }

    /**
     * Orders two values as the database would; null comes first.
     */
    public static int order(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
            } catch (NumberFormatException e) {
                return a.toString().compareTo(b.toString());
            }
        }
        return a.toString().compareTo(b.toString());
    }

    private static Object plain(Object v) {
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue()
                : v instanceof LocaleString ? v.toString() : v;
    }

    /**
     * The values a path reaches from an object: one, or one per entry row on the way.
     */
    public static List<Object> values(DynamicObject object, String path) {
        List<Object> out = new ArrayList<>();
        collect(object, path, out, false);
        return out;
    }

    private static void collect(DynamicObject object, String path, List<Object> out, boolean emptyRefIsNull) {
        if (object == null) {
            out.add(null);
            return;
        }
        int dot = path.indexOf('.');
        String head = dot < 0 ? path : path.substring(0, dot);
        String rest = path.substring(dot + 1);
        DynamicProperty p = object.getDynamicObjectType().getProperty(head);
        if (p instanceof EntryProp) {
            object.getDynamicObjectCollection(head).forEach(row -> collect(row, rest, out, emptyRefIsNull));
        } else if (p != null && p.isRef() && (dot < 0 || "id".equals(rest))) {
            Object id = object.get(head + ".id");
            out.add(emptyRefIsNull && DynamicObject.isEmptyId(id) ? null : id);
        } else if (dot < 0 || p == null) {
            out.add(plain(object.get(path)));
        } else {
            collect((DynamicObject) object.get(head), rest, out, emptyRefIsNull);
        }
    }
}
