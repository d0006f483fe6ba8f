/*
 * Stand-in for the host platform: writes each object, with its entry rows, to the H2 tables,
 * replacing the stored row of the same key and its entry rows. A long-keyed object without an id gets one here; a
 * reference is stored as its id (0 when an empty reference to a long-keyed entity).
 */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            write(object, null);
        }
        return objects;
    }

    private static void write(DynamicObject object, Object parentId) {
        DynamicObjectType type = object.getDynamicObjectType();
        if (DynamicObject.isEmptyId(object.getPkValue())) {
            object.set("id", DB.newId());
        }
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        if (parentId != null) {
            columns.add("fid");
            values.add(parentId);
        }
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof EntryProp) {
                continue;
            }
            columns.add(EntityMetadataCache.columnOf(type, p.getName()));
            values.add(((DynamicProperty) p).isRef() ? object.get(p.getName() + ".id") : object.get(p.getName()));
        }
        DB.execute("MERGE INTO " + type.getTable() + " (" + String.join(", ", columns) + ") KEY ("
                + EntityMetadataCache.columnOf(type, "id") + ") VALUES ("
                + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")", values.toArray());
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof EntryProp) {
                DynamicObjectType rowType = ((EntryProp) p).getDynamicCollectionItemPropertyType();
                DB.execute("DELETE FROM " + rowType.getTable() + " WHERE fid = ?", object.getPkValue());
                DynamicObjectCollection rows = object.getDynamicObjectCollection(p.getName());
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i).getInt("seq") == 0) {
                        rows.get(i).set("seq", i + 1);
                    }
                    write(rows.get(i), object.getPkValue());
                }
            }
        }
    }
}
