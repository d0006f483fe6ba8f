/*
 * Builds or refreshes the dhc_mybilllist to-dos of a group of bills that share one bill-access
 * setting, and saves them all with one save call. Each to-do is built by DataSynchronizationUtil,
 * tied to the setting and given the fields that extension plugins map: header fields are copied
 * from the bill, and each mapped to-do entry is rebuilt with one row per row of its source entry.
 * Both sync types rebuild the to-do the same way.
 */
package kd.fi.dhc.executor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dhc.bizext.CallExtPluginResponseHelper;
import kd.fi.dhc.enums.DataSynTypeEnum;
import kd.fi.dhc.util.DataSynchronizationUtil;

import org.apache.commons.lang3.StringUtils;

public class DataSynchronizationExecutor {

    private Object billAccessedId;
    private String entityNumber;
    private String objectTypeNumber;
    private HashSet<Object> pkValues;
    private DataSynTypeEnum synType;
    private String isvisualized;

    public DataSynchronizationExecutor(Object billAccessedId, String entityNumber, String objectTypeNumber,
            HashSet<Object> pkValues, DataSynTypeEnum synType, String isvisualized) {
        this.billAccessedId = billAccessedId;
        this.entityNumber = entityNumber;
        this.objectTypeNumber = objectTypeNumber;
        this.pkValues = pkValues;
        this.synType = synType;
        this.isvisualized = isvisualized;
    }

    public void execute() {
        long accessedId = Long.parseLong(billAccessedId.toString());
        Map<String, String> extFields = CallExtPluginResponseHelper.getExtMappingFields(entityNumber);
        List<DynamicObject> myBills = new ArrayList<>(pkValues.size());
        for (Object pkValue : pkValues) {
            long billId = Long.parseLong(pkValue.toString());
            DynamicObject myBill = DataSynchronizationUtil.buildMyBillListDynamicObjectById(entityNumber, billId, accessedId);
            if (myBill == null) {
                continue;
            }
            myBill.set("billaccessed", accessedId);
            if (extFields != null && !extFields.isEmpty()) {
                copyExtFields(myBill, billId, extFields);
            }
            myBills.add(myBill);
        }
        SaveServiceHelper.save(myBills.toArray(new DynamicObject[0]));
    }

    /**
     * Header pairs are copied as they are; entry pairs ("dhcEntry.f" from "srcEntry.g") are
     * grouped by to-do entry, whose rows are then replaced by one row per source entry row.
     */
    private void copyExtFields(DynamicObject myBill, long billId, Map<String, String> extFields) {
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(billId, entityNumber, String.join(",", extFields.values()));
        Map<String, Map<String, String>> entryFields = new HashMap<>();
        for (Map.Entry<String, String> field : extFields.entrySet()) {
            String dhcField = field.getKey();
            if (dhcField.contains(".")) {
                entryFields.computeIfAbsent(StringUtils.substringBefore(dhcField, "."), k -> new HashMap<>())
                        .put(StringUtils.substringAfter(dhcField, "."), field.getValue());
            } else {
                myBill.set(dhcField, bill.get(field.getValue()));
            }
        }
        for (Map.Entry<String, Map<String, String>> entry : entryFields.entrySet()) {
            DynamicObjectCollection rows = myBill.getDynamicObjectCollection(entry.getKey());
            rows.clear();
            // CallExtPluginResponseHelper binds each to-do entry to one source entry.
            String srcEntry = StringUtils.substringBefore(entry.getValue().values().iterator().next(), ".");
            for (DynamicObject srcRow : bill.getDynamicObjectCollection(srcEntry)) {
                DynamicObject row = rows.addNew();
                entry.getValue().forEach((dhcField, srcField) ->
                        row.set(dhcField, srcRow.get(StringUtils.substringAfter(srcField, "."))));
            }
        }
    }
}
