/*
 * Stand-in for the host platform: a DynamicObject to JSON and back for the binder's type, in the
 * same form as DataEntitySerializer.
 */
package kd.bos.dataentity.serialization;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class DcJsonSerializer {

    private final DynamicObjectSerializationBinder binder;

    public DcJsonSerializer(DynamicObjectSerializationBinder binder) {
        this.binder = binder;
    }

    public String serializeToString(Object object, Object context) {
        return SerializationUtils.toJsonString(DataEntitySerializer.toMap((DynamicObject) object));
    }

    public Object deserializeFromString(String json, Object context) {
        return DataEntitySerializer.fromMap(SerializationUtils.fromJsonString(json, Map.class), binder.type);
    }
}
