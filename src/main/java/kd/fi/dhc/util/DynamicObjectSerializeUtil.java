/*
 * Converts DynamicObject to and from JSON text through two independent pairs of methods. serialize
 * and deserialize use a DcJsonSerializer bound to a given type and include non-database
 * properties. serializeAll and deserializeAll use DataEntitySerializer with entity state, complex
 * and collection properties but no embedded type information, so the type must be supplied when
 * reading back. Each reader is the counterpart of its writer in the same pair.
 */
package kd.fi.dhc.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.DynamicObjectSerializationBinder;

/**
 * @Description DynamicObject序列化/反序列化
 **/
public class DynamicObjectSerializeUtil {


    public static String serialize(DynamicObject obj, DynamicObjectType type) {
        DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(type);
        // false makes properties that are not stored in the database part of the JSON. The same
        // setting in deserialize keeps writing and reading symmetric.
        binder.setOnlyDbProperty(false);
        DcJsonSerializer serializer = new DcJsonSerializer(binder);
        return serializer.serializeToString(obj, null);
    }

    public static DynamicObject deserialize(String json, DynamicObjectType type) {
        DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(type);
        binder.setOnlyDbProperty(false);
        DcJsonSerializer serializer = new DcJsonSerializer(binder);
        return (DynamicObject) serializer.deserializeFromString(json, null);
    }

    public static String serializeAll(DynamicObject obj) {
        // A null object yields null, just as deserializeAll returns null for null JSON.
        if(obj != null) {
            DataEntitySerializerOption option = new DataEntitySerializerOption();
            option.setIncludeDataEntityState(true);
            option.setIncludeComplexProperty(true);
            option.setIncludeCollectionProperty(true);
            // Type information is left out of the JSON, which is why deserializeAll requires the
            // type explicitly.
            option.setIncludeType(false);
            return DataEntitySerializer.serializerToString(obj, option);
        }
        return null;
    }

    public static DynamicObject deserializeAll(String json, DynamicObjectType type) {
        if(json != null) {
            return (DynamicObject)DataEntitySerializer.deSerializerFromString(json,type);
        }
        return null;
    }
}
