/*
 * Stand-in for the host platform: queries that give flat rows of the selected fields (names as
 * selected, such as "accessedbill.id"), read from the same objects BusinessDataServiceHelper
 * loads. A selected reference gives its id. orderBy reads "<field> [asc|desc]"; top limits the
 * rows.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        return query(entity, fields, filters, null, -1);
    }

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy, int top) {
        List<String> names = names(fields);
        DynamicObjectType rowType = new DynamicObjectType(entity, null, false);
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType);
        for (Object[] values : rows(entity, names, filters, orderBy, top)) {
            DynamicObject row = rows.addNew();
            for (int i = 0; i < values.length; i++) {
                row.set(names.get(i), values[i]);
            }
        }
        return rows;
    }

    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, fields, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entity, Object pk) {
        return exists(entity, new QFilter("id", "=", pk).toArray());
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !BusinessDataServiceHelper.select(entity, filters).isEmpty();
    }

    public static DataSet queryDataSet(String algoKey, String entity, String fields, QFilter[] filters, String orderBy) {
        List<String> names = names(fields);
        return new DataSet(names, rows(entity, names, filters, orderBy, -1));
    }

    private static List<String> names(String fields) {
        return Arrays.stream(fields.split(",")).map(String::trim).filter(name -> !name.isEmpty()).collect(Collectors.toList());
    }

    private static List<Object[]> rows(String entity, List<String> names, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> objects = BusinessDataServiceHelper.select(entity, filters);
        if (orderBy != null) {
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = (a, b) -> QFilter.order(first(a, order[0]), first(b, order[0]));
            objects.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        List<Object[]> rows = new ArrayList<>();
        for (DynamicObject object : objects.subList(0, top < 0 ? objects.size() : Math.min(top, objects.size()))) {
            rows.add(names.stream().map(name -> first(object, name)).toArray());
        }
        return rows;
    }

    private static Object first(DynamicObject object, String path) {
        List<Object> values = QFilter.values(object, path);
        return values.isEmpty() ? null : values.get(0);
    }
}
