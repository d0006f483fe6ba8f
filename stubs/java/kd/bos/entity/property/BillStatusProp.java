/*
 * Stand-in for the host platform: a bill-status field with its status items (value and name).
 */
package kd.bos.entity.property;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BillStatusProp extends DynamicProperty {

    private final Map<String, String> items;

    public BillStatusProp(String name, Map<String, String> items) {
        super(name, "billstatus", null);
        this.items = items;
    }

    /**
     * The item of that status value, or null for a value the field does not list.
     */
    public StatusItem getStatusItem(String value) {
        return items.containsKey(value) ? new StatusItem(items.get(value)) : null;
    }

    public static class StatusItem {
        private final LocaleString statusName;

        StatusItem(String name) {
            this.statusName = new LocaleString(name);
        }

        public LocaleString getStatusName() {
            return statusName;
        }
    }
}
