/*
 * Stand-in for the host platform: the runtime type of an entity or of an entry's rows, with its
 * fields and the H2 table that holds its rows.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType {

    private final String name;
    private final String table;
    private final boolean textId;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name, String table, boolean textId) {
        this.name = name;
        this.table = table;
        this.textId = textId;
    }

    public String getName() {
        return name;
    }

    public String getTable() {
        return table;
    }

    public boolean isTextId() {
        return textId;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public DynamicProperty getProperty(String name) {
        return (DynamicProperty) properties.get(name);
    }
}
