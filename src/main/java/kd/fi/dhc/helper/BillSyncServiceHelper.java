/*
 * Works out which bill-access settings apply to a bill entity and which of the given bills each
 * setting covers, and turns one setting's data source field and value into a query filter.
 * queryAccessedBillId finds the enabled settings for an entity through SQL, and getEligibleIdList
 * loads those settings and groups the given bill ids under each one. Each group is a map with
 * billAccessedId, objectTypeNumber, ids and isvisualized. getFilterListByAccessBillConf uses the
 * same split-by-semicolon rules on its own to build a single filter. All methods are static and
 * keep no state between calls.
 */
package kd.fi.dhc.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BillSyncServiceHelper {

    /**
     * 根据配置获得动态筛选条件
     *
     * @param billaccessedObj
     * @return
     */
    public static QFilter getFilterListByAccessBillConf(DynamicObject billaccessedObj) {
        QFilter q2;
        if (billaccessedObj != null) {
            // 数据源字段关联的属性字段
            String dataSourceField = billaccessedObj.getString("datasourcefield");
            if (StringUtils.isNotBlank(dataSourceField)) {
                String value = billaccessedObj.getString("value");
                String dataSourceFieldValueType = billaccessedObj.getString("datasourcefieldtype");
                // For a combo field, the value is split on ";" and blank parts are dropped, so
                // "A;;B" becomes ["A", "B"] in an "in" filter.
                if ("ComboProp".equals(dataSourceFieldValueType)) {
                    List<String> valueList = Arrays.stream(value.split(";")).filter(StringUtils::isNotBlank).collect(Collectors.toList());
                    q2 = new QFilter(dataSourceField, "in", valueList);
                } else if ("BasedataProp".equals(dataSourceFieldValueType)) {
                    // For a base-data field, blank parts are dropped as well and every other part
                    // must parse as a Long: "1;;2" becomes [1, 2].
                    List<Long> valueList = Arrays.stream(value.split(";"))
                            .filter(StringUtils::isNotBlank)
                            .map(Long::valueOf)
                            .collect(Collectors.toList());
                    q2 = new QFilter(dataSourceField, "in", valueList);
                } else {
                    // Any other field type returns null, the same result as a setting that has no
                    // data source field.
                    return null;
                }
                return q2;
            }
        }
        return null;
    }


    /**
     * 获取符合规则设置的单据；根据数据源字段和值，分组返回
     * @param entityNumber
     * @param ids
     * @return mapList
     */
    public static List<Map<String, Object>> getEligibleIdList( String entityNumber, List<Object> ids) {

        List<Map<String, Object>> mapList = new ArrayList<>();
        // Only settings that are enabled and also linked to an operation on this same entity are
        // loaded.
        List<Long> idList = queryAccessedBillId(entityNumber);

        QFilter q1 = new QFilter("id", "in", idList);

        DynamicObjectCollection collection = QueryServiceHelper.query("dhc_billaccessed",
            "id,accessedbillnew.id,accessedbill.number,datasourcefield,datasourcefieldvalue,"
                + "isvisualized,datasourcefieldtype,value",
            new QFilter[] {q1});

        // A setting with a blank data source field has no condition, so it covers every bill.
        List<DynamicObject> dynamicObjectList = collection.stream()
            .filter(p -> StringUtils.isBlank(p.getString("datasourcefield")))
            .collect(Collectors.toList());

        // If such an unrestricted setting exists, the first one wins: all the given ids are
        // returned unfiltered in a single map, and the conditional settings are ignored.
        if (dynamicObjectList.size() > 0) {

            DynamicObject object = dynamicObjectList.get(0);
            Map<String, Object> map = new HashMap<>();
            Long billAccessedId = object.getLong("id");
            String objectTypeNumber = object.getString("accessedbill.number");
            map.put("billAccessedId", billAccessedId);
            map.put("objectTypeNumber", objectTypeNumber);
            map.put("ids", ids);
            map.put("isvisualized", object.getString("isvisualized"));

            mapList.add(map);
            return mapList;
        }

        // Each setting's own query is limited to the caller's ids, so the ids in a group are
        // always a subset of the input.
        QFilter q2 = new QFilter("id", "in", ids);

        for (DynamicObject object : collection) {

            Map<String, Object> map = new HashMap<>();
            Long billAccessedId = object.getLong("id");
            String objectTypeNumber = object.getString("accessedbill.number");
            String dataSourceField = object.getString("datasourcefield");
            String dataSourceFieldValueType = object.getString("datasourcefieldtype");
            String value = object.getString("value");
            QFilter q3 = null;

            if ("ComboProp".equals(dataSourceFieldValueType)) {
                List<String> valueList = Arrays.stream(value.split(";"))
                    .filter(StringUtils::isNotBlank)
                    .collect(Collectors.toList());
                q3 = new QFilter(dataSourceField, "in", valueList);
            } else if ("BasedataProp".equals(dataSourceFieldValueType)) {
                List<Long> valueList = Arrays.stream(value.split(";"))
                    .filter(StringUtils::isNotBlank)
                    .map(Long::valueOf)
                    .collect(Collectors.toList());
                q3 = new QFilter(dataSourceField, "in", valueList);
            }

            // One query runs per setting, and the groups are not exclusive. With ids [10, 11, 12],
            // one setting might match [10, 12] and another [12], so bill 12 appears in both maps.
            DynamicObjectCollection matchedBills = QueryServiceHelper.query(entityNumber, "id", new QFilter[] {q2, q3});

            // A setting that matches none of the ids adds no map, so the returned list can be
            // empty.
            if (matchedBills.size() > 0) {
                map.put("billAccessedId", billAccessedId);
                map.put("objectTypeNumber", objectTypeNumber);
                map.put("ids",
                        matchedBills.stream().map(p -> p.getLong("id")).collect(Collectors.toList()));
                map.put("isvisualized", object.getString("isvisualized"));
                mapList.add(map);
            }
        }

        return mapList;
    }

    private static List<Long> queryAccessedBillId(String entityNumber) {
        List<Long> idList = new ArrayList<>();
        // Both placeholders are bound to entityNumber. The setting's accessed bill must equal the
        // entity, and the setting must appear in an operation entry whose operation targets the
        // same entity.
        String sql = "select fid from t_dhc_billaccessed a where fenable = '1' and faccessedbillnew = ?"
            +
            " and fid in ( select b.fbillaccessed from t_dhc_operation a join t_dhc_operationentry b on a.fid = b.fid where a.fentity = ?)";

        // Try-with-resources closes the DataSet even if reading a row fails.
        try (DataSet dataSets = DB.queryDataSet("BillSyncServiceHelper.queryDataSet", DBRoute.of("fi"), sql,
                new Object[] {entityNumber, entityNumber})) {
            for (Row row : dataSets) {
                idList.add(row.getLong("fid"));
            }
        }
        return idList;
    }
}
