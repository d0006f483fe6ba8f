/*
 * Stand-in for the host platform: reads an entity's schema file (metadata/<entity>.json on the
 * classpath) once, builds its type, and creates its tables in the H2 database. The file names the
 * kind (bill with billNo, basedata with number, or plain), the id kind (long or text) and the
 * fields: text, long, integer, decimal, date, boolean, ref:<entity>, amount:<currency field>,
 * billstatus:<value>=<name>,... or an object of fields for an entry. Every type has an id; entry
 * rows also have a seq.
 */
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.entity.property.EntryProp;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    public static synchronized MainEntityType getDataEntityType(String name) {
        MainEntityType type = TYPES.get(name);
        if (type == null) {
            type = read(name);
            TYPES.put(name, type);
            createTables(type, null);
        }
        return type;
    }

    public static boolean exists(String name) {
        return EntityMetadataCache.class.getResource("/metadata/" + name + ".json") != null;
    }

    private static MainEntityType read(String name) {
        try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + name + ".json")) {
            if (in == null) {
                throw new IllegalArgumentException("no metadata for entity " + name);
            }
            JsonNode root = new ObjectMapper().readTree(in);
            boolean textId = "text".equals(root.path("id").asText());
            String kind = root.path("kind").asText();
            MainEntityType type = "bill".equals(kind) ? new BillEntityType(name, textId, root.path("billNo").asText())
                    : "basedata".equals(kind) ? new BasedataEntityType(name, textId, root.path("number").asText())
                    : new MainEntityType(name, textId);
            addFields(type, name, root.path("fields"));
            return type;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addFields(DynamicObjectType type, String entity, JsonNode fields) {
        type.getProperties().add(new DynamicProperty("id", type.isTextId() ? "text" : "long", null));
        if (!(type instanceof MainEntityType)) {
            type.getProperties().add(new DynamicProperty("seq", "integer", null));
        }
        fields.fields().forEachRemaining(field -> {
            String key = field.getKey();
            if (field.getValue().isObject()) {
                DynamicObjectType itemType = new DynamicObjectType(key, "t_" + entity + key, false);
                addFields(itemType, entity, field.getValue());
                type.getProperties().add(new EntryProp(key, itemType));
                return;
            }
            String[] spec = field.getValue().asText().split(":", 2);
            if ("amount".equals(spec[0])) {
                type.getProperties().add(new AmountProp(key, spec[1]));
            } else if ("billstatus".equals(spec[0])) {
                Map<String, String> items = new LinkedHashMap<>();
                for (String item : spec[1].split(",")) {
                    items.put(item.split("=")[0], item.split("=")[1]);
                }
                type.getProperties().add(new BillStatusProp(key, items));
            } else {
                type.getProperties().add(new DynamicProperty(key, spec[0], spec.length > 1 ? spec[1] : null));
            }
        });
    }

    private static void createTables(DynamicObjectType type, String parentIdType) {
        StringJoiner columns = new StringJoiner(", ");
        if (parentIdType != null) {
            columns.add("fid " + parentIdType);
        }
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof EntryProp) {
                createTables(((EntryProp) p).getDynamicCollectionItemPropertyType(), type.isTextId() ? "VARCHAR(255)" : "BIGINT");
            } else {
                DynamicProperty property = (DynamicProperty) p;
                String column = columnOf(type, property.getName());
                columns.add(column + " " + property.getSqlType() + ("id".equals(property.getName()) ? " PRIMARY KEY" : ""));
            }
        }
        DB.execute("CREATE TABLE IF NOT EXISTS " + type.getTable() + " (" + columns + ")");
    }

    /**
     * The column of a field: f<field>, with an entry row's id in fentryid and its parent's in fid.
     */
    public static String columnOf(DynamicObjectType type, String field) {
        return "id".equals(field) && !(type instanceof MainEntityType) ? "fentryid" : "f" + field;
    }
}
