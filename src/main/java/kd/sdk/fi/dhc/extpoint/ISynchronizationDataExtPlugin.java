/*
 * Extension point "FI_DHC_SYNDATA_EXTFIELDS": plugins outside the module implement it, and the host
 * loads them. addMappingFields returns extra field mappings for a source entity, keyed by a
 * dhc_mybilllist field ("field" or "entry.field") and valued with the source bill's field.
 */
package kd.sdk.fi.dhc.extpoint;

import java.util.Map;

public interface ISynchronizationDataExtPlugin {

    Map<String, String> addMappingFields(String entityNumber);
}
