/*
 * Stand-in for the host platform: loads whole typed objects (every field, references and entry
 * rows) from the H2 tables, keeping those that meet the filters; they can be changed and saved
 * back. A single load gives null where nothing matches.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /**
     * The fields argument is ignored in this stub, so every property is loaded, including
     * references and entry rows; the platform's load reads only the properties named in that
     * argument.
     */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return select(entity, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(String entity, String fields, QFilter[] filters) {
        List<DynamicObject> objects = select(entity, filters);
        return objects.isEmpty() ? null : objects.get(0);
    }

    public static DynamicObject loadSingle(Object pk, String entity, String fields) {
        return loadSingle(entity, fields, new QFilter("id", "=", pk).toArray());
    }

    public static DynamicObject loadSingle(Object pk, DynamicObjectType type) {
        return loadSingle(pk, type.getName(), "");
    }

    /**
     * This stub has no cache and reads the H2 tables on every call, unlike the platform's
     * loadSingleFromCache, which serves objects from a cache.
     */
    public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
        return loadSingle(entity, "", filters);
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }

    /**
     * Every object of the entity, in key order, that meets the filters.
     */
    public static List<DynamicObject> select(String entity, QFilter[] filters) {
        List<DynamicObject> objects = new ArrayList<>();
        for (DynamicObject object : read(EntityMetadataCache.getDataEntityType(entity), null)) {
            if (QFilter.matches(filters, object)) {
                objects.add(object);
            }
        }
        return objects;
    }

    private static List<DynamicObject> read(DynamicObjectType type, Object parentId) {
        List<DynamicObject> objects = new ArrayList<>();
        String sql = "SELECT * FROM " + type.getTable() + (parentId == null ? " ORDER BY fid" : " WHERE fid = ? ORDER BY fseq");
        for (Row row : DB.query(sql, parentId == null ? new Object[0] : new Object[] {parentId})) {
            DynamicObject object = new DynamicObject(type);
            for (IDataEntityProperty p : type.getProperties()) {
                if (!(p instanceof EntryProp)) {
                    object.set(p.getName(), row.get(EntityMetadataCache.columnOf(type, p.getName())));
                }
            }
            for (IDataEntityProperty p : type.getProperties()) {
                if (p instanceof EntryProp) {
                    object.getDynamicObjectCollection(p.getName())
                            .addAll(read(((EntryProp) p).getDynamicCollectionItemPropertyType(), object.getPkValue()));
                }
            }
            objects.add(object);
        }
        return objects;
    }
}
