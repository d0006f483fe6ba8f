/*
 * Checks which mapping pairs CallExtPluginResponseHelper keeps from the MappingFieldsPlugin test
 * plugin. For er_tripreqbill, the trailing ".x" on the entryamount key is trimmed off. For
 * ext_cases, only one plain header pair and one matching entry-to-entry pair survive.
 */
package kd.fi.dhc.bizext;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class CallExtPluginResponseHelperTest {

    @Test
    void keepsHeaderAndEntryPairsAndTrimsTheModelMark() {
        assertEquals(Map.of("businessstatus", "description", "entryentity.entrytext", "trips.place",
                "entryentity.entryamount", "trips.expense"), CallExtPluginResponseHelper.getExtMappingFields("er_tripreqbill"));
    }

    @Test
    void dropsUnknownBareEntryNestedEntryMixedAndSecondSourceEntryPairs() {
        assertEquals(Map.of("entryentity.entryamount", "trips.expense", "billsubject", "description"),
                CallExtPluginResponseHelper.getExtMappingFields("ext_cases"));
    }
}
