/*
 * Test plugin for extension point FI_DHC_SYNDATA_EXTFIELDS, registered in META-INF/services as the
 * host loads plugins. For er_tripreqbill it maps a header field and the trips entry; for ext_cases
 * it returns one pair of each kind that must be kept or dropped.
 */
package kd.fi.dhc.bizext;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.sdk.fi.dhc.extpoint.ISynchronizationDataExtPlugin;

public class MappingFieldsPlugin implements ISynchronizationDataExtPlugin {

    @Override
    public Map<String, String> addMappingFields(String entityNumber) {
        Map<String, String> fields = new LinkedHashMap<>();
        if ("er_tripreqbill".equals(entityNumber)) {
            fields.put("businessstatus", "description");
            fields.put("entryentity.entrytext", "trips.place");
            fields.put("entryentity.entryamount.x", "trips.expense");
        } else if ("ext_cases".equals(entityNumber)) {
            fields.put("nosuchfield", "description");
            fields.put("entryentity", "trips");
            fields.put("entryentity.subentryentity", "trips.place");
            fields.put("entryentity.entrytext", "place");
            fields.put("entryentity.entryamount", "trips.expense");
            fields.put("entryentity.entrytext.x", "legs.place");
            fields.put("billsubject", "description");
        }
        return fields;
    }
}
