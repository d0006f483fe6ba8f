/*
 * Stand-in for the host platform: a DynamicObject to JSON and back through Jackson. Each field is
 * written under its name, a reference as its id, a date as epoch milliseconds and an entry as a
 * list of rows; reading back with the type gives an object of that type with the same values.
 */
package kd.bos.dataentity.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;

public class DataEntitySerializer {

    public static String serializerToString(DynamicObject object, DataEntitySerializerOption option) {
        return SerializationUtils.toJsonString(toMap(object));
    }

    public static Object deSerializerFromString(String json, DynamicObjectType type) {
        return fromMap(SerializationUtils.fromJsonString(json, Map.class), type);
    }

    static Map<String, Object> toMap(DynamicObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (IDataEntityProperty p : object.getDynamicObjectType().getProperties()) {
            if (p instanceof EntryProp) {
                List<Object> rows = new ArrayList<>();
                object.getDynamicObjectCollection(p.getName()).forEach(row -> rows.add(toMap(row)));
                map.put(p.getName(), rows);
            } else {
                map.put(p.getName(), object.get(p.getName() + (((DynamicProperty) p).isRef() ? ".id" : "")));
            }
        }
        return map;
    }

    static DynamicObject fromMap(Map<?, ?> map, DynamicObjectType type) {
        DynamicObject object = new DynamicObject(type);
        for (IDataEntityProperty p : type.getProperties()) {
            Object value = map.get(p.getName());
            if (p instanceof EntryProp) {
                for (Object row : (List<?>) value) {
                    object.getDynamicObjectCollection(p.getName()).add(fromMap((Map<?, ?>) row,
                            ((EntryProp) p).getDynamicCollectionItemPropertyType()));
                }
            } else {
                object.set(p.getName(), value);
            }
        }
        return object;
    }
}
