/*
 * Stand-in for the host platform: one field of an entity as its schema file names it. The kind is
 * text, long, integer, decimal, date, boolean, ref (a reference to refEntity, held as its id),
 * amount or billstatus. A value set on the field is converted to the kind, as the database would
 * store it.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;

public class DynamicProperty implements IDataEntityProperty {

    private final String name;
    private final String kind;
    private final String refEntity;

    public DynamicProperty(String name, String kind, String refEntity) {
        this.name = name;
        this.kind = kind;
        this.refEntity = refEntity;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getRefEntity() {
        return refEntity;
    }

    public boolean isRef() {
        return refEntity != null;
    }

    /**
     * Whether the referenced entity is keyed by text; an empty reference is then null, else 0.
     */
    public boolean isTextRef() {
        return EntityMetadataCache.getDataEntityType(refEntity).isTextId();
    }

    public String getSqlType() {
        switch (kind) {
            case "long": return "BIGINT";
            case "integer": return "INT";
            case "decimal": case "amount": return "DECIMAL(23,10)";
            case "date": return "TIMESTAMP";
            case "boolean": return "BOOLEAN";
            case "ref": return isTextRef() ? "VARCHAR(255)" : "BIGINT";
            default: return "VARCHAR";
        }
    }

    public Object getDefaultValue() {
        switch (kind) {
            case "long": return 0L;
            case "integer": return 0;
            case "decimal": case "amount": return BigDecimal.ZERO;
            case "boolean": return Boolean.FALSE;
            case "text": return "";
            default: return null;
        }
    }

    public Object convert(Object value) {
        if (value == null || value instanceof DynamicObject) {
            return value;
        }
        String text = value.toString();
        switch (kind) {
            case "long": return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
            case "integer": return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
            case "decimal": case "amount": return new BigDecimal(text);
            case "date": return value instanceof Number ? new Date(((Number) value).longValue())
                    : value instanceof String ? Timestamp.valueOf(text) : value;
            case "boolean": return value instanceof Boolean ? value : "1".equals(text) || Boolean.parseBoolean(text);
            case "ref": return isTextRef() || text.isEmpty() ? text : Long.valueOf(text);
            default: return text;
        }
    }
}
