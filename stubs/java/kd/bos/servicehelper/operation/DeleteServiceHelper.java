/*
 * Stand-in for the host platform: deletes the objects that meet the filters, with their entry
 * rows, from the H2 tables.
 */
package kd.bos.servicehelper.operation;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeleteServiceHelper {

    public static int delete(String entity, QFilter[] filters) {
        List<DynamicObject> objects = BusinessDataServiceHelper.select(entity, filters);
        for (DynamicObject object : objects) {
            deleteRows(EntityMetadataCache.getDataEntityType(entity), object.getPkValue());
        }
        return objects.size();
    }

    private static void deleteRows(DynamicObjectType type, Object id) {
        DB.execute("DELETE FROM " + type.getTable() + " WHERE fid = ?", id);
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof EntryProp) {
                DB.execute("DELETE FROM " + ((EntryProp) p).getDynamicCollectionItemPropertyType().getTable() + " WHERE fid = ?", id);
            }
        }
    }
}
