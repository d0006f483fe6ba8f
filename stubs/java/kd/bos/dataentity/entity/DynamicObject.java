/*
 * Stand-in for the host platform: one object of an entity, or one flat query row whose names are
 * the selected strings. A typed object holds every field of its type; a reference is held as the
 * referenced id or object, and reading it loads the referenced object. A dotted name walks
 * references ("billaccessed.accessedbill.number"), and "<reference>.id" gives the id, which is 0
 * for an empty reference to a long-keyed entity.
 */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty p : type.getProperties()) {
            values.put(p.getName(), p instanceof EntryProp
                    ? new DynamicObjectCollection(((EntryProp) p).getDynamicCollectionItemPropertyType())
                    : ((DynamicProperty) p).getDefaultValue());
        }
    }

    public Object get(String name) {
        DynamicProperty property = type.getProperty(name);
        if (values.containsKey(name)) {
            Object value = values.get(name);
            if (property == null || !property.isRef() || value instanceof DynamicObject) {
                return value;
            }
            if (isEmptyId(value)) {
                return null;
            }
            DynamicObject referenced = BusinessDataServiceHelper.loadSingle(value, property.getRefEntity(), "");
            if (referenced != null) {
                values.put(name, referenced);
            }
            return referenced;
        }
        int dot = name.indexOf('.');
        if (dot < 0) {
            return null;
        }
        String head = name.substring(0, dot);
        String rest = name.substring(dot + 1);
        property = type.getProperty(head);
        if (property != null && property.isRef() && "id".equals(rest)) {
            Object value = values.get(head);
            value = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
            return isEmptyId(value) ? (property.isTextRef() ? null : 0L) : value;
        }
        Object referenced = get(head);
        return referenced instanceof DynamicObject ? ((DynamicObject) referenced).get(rest) : null;
    }

    public void set(String name, Object value) {
        DynamicProperty property = type.getProperty(name);
        values.put(name, property == null ? value : property.convert(value));
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        value = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
        return isEmptyId(value) ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value != null && ("1".equals(value.toString()) || Boolean.parseBoolean(value.toString()));
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.get(name);
    }

    public LocaleString getLocaleString(String name) {
        return new LocaleString(getString(name));
    }

    /**
     * No id, 0 or an empty text: the reference or key is empty.
     */
    public static boolean isEmptyId(Object id) {
        return id == null || "".equals(id.toString().trim()) || "0".equals(id.toString());
    }
}
