/*
 * Rewrites list filters on the bill-prefix field so that they also match bills through their
 * linked prefix records. Both filter methods mutate the QFilter they are given: they OR in clauses
 * to widen an inclusive match or AND them in to narrow an exclusion. setBillAccessed fills in
 * missing prefix names on rows that were already queried.
 */
package kd.fi.dhc.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;

public class BillQueryServiceHelper {

    /**
     * Comparisons other than those handled below, or values that are not Long or List, leave the
     * filter unchanged.
     */
    public static void setFilterByBillAccessedId(QFilter billaccessedQFilter) {

        Object value = billaccessedQFilter.getValue();
        String cp = billaccessedQFilter.getCP();

        // 单据前缀过滤本地单据
        if ("is not null".equalsIgnoreCase(cp)) {
            // 单据前缀过滤本地单据 = 本地单据的单据编号 + 根据单据id和单据边界查本地单据的唯一标识
            QFilter filter = new QFilter("billnew", "is not null", "").and(
                    new QFilter("bill", "is not null", "")).and(
                    "billaccessed", "=", 0L);
            // is not null also accepts rows with billaccessed 0 whose billnew and bill are both
            // set.
            billaccessedQFilter.or(filter);

        } else if ("is null".equalsIgnoreCase(cp) || ("=".equals(cp) && value.toString().equalsIgnoreCase("empty"))) {
            // 单据前缀过滤云外单据 = 云外单据的单据编号 + 根据单据id和单据边界查云外单据的唯一标识
            QFilter filter = new QFilter("billnew", "is null", "").or(
                    new QFilter("bill", "is null", "")).and("billaccessed", "=", 0L);
            // is null, or = with the text empty in any case, also accepts rows with billaccessed 0
            // that lack billnew or bill.
            billaccessedQFilter.and(filter);
        } else {
            if ((value instanceof Long) || (value instanceof List)) {
                // 过滤器是单据标识
                DynamicObjectCollection collection = QueryServiceHelper.query("dhc_billaccessed", "accessedbill.id,accessedbillnew.id", new QFilter[]{new QFilter("id", "in", value)});
                // One clause is added per matching dhc_billaccessed record: for = or in they are
                // OR-ed, so any linked bill pair matches; for exclusions they are AND-ed, so every
                // pair must differ.
                for (DynamicObject queryOne : collection) {
                    if ("=".equals(cp) || "in".equalsIgnoreCase(cp)) {
                        // 单据前缀过滤本地单据 = 本地单据的单据编号 + 根据单据id和单据边界查本地单据的唯一标识
                        QFilter filter = new QFilter("billnew", "=", queryOne.get("accessedbillnew.id")).and(
                                new QFilter("bill", "=", queryOne.get("accessedbill.id"))).and(
                                "billaccessed", "=", 0L);
                        billaccessedQFilter.or(filter);
                    } else if ("!=".equals(cp) || "<>".equals(cp) || "not in".equalsIgnoreCase(cp)) {
                        // 单据前缀排除本地单据
                        QFilter filter = new QFilter("billnew", "!=", queryOne.get("accessedbillnew.id")).and(
                                new QFilter("bill", "!=", queryOne.get("accessedbill.id"))).and(
                                "billaccessed", "=", 0L);
                        billaccessedQFilter.and(filter);
                    }
                }
            }
        }
    }

    /**
     * 为单据前缀名称为空的行补充单据前缀名称
     */
    public static void setBillAccessed(DynamicObjectCollection collection) {
        // Keyed by row id, holding the billtypeshowid to look up; only rows with an empty
        // billtypeshow1 are collected.
        Map<Long, String> map = new HashMap<>();
        collection.forEach(v -> {
            if (StringUtils.isEmpty(v.getString("billtypeshow1"))) {
                map.put(v.getLong("id"), v.getString("billtypeshowid"));
            }
        });
        if (map.size() > 0) {
            // All ids go into one batch load rather than a query per row; when no name is empty,
            // nothing is loaded.
            List<String> billTypeShowIds = new ArrayList<>(map.values());
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("dhc_billaccessed", "id, name, number, accessedbill.id", new QFilter[]{new QFilter("accessedbill", "in", billTypeShowIds)});
            collection.forEach(v -> {
                if (map.containsKey(v.getLong("id"))) {
                    // Scans the loaded records linearly for each row; when several match, the
                    // first one's localized name is used, and rows with no match keep their empty
                    // name.
                    List<DynamicObject> matched = Arrays.stream(dynamicObjects).filter(p -> v.getString("billtypeshowid").equals(p.getString("accessedbill.id"))).collect(Collectors.toList());
                    if (matched.size() > 0) {
                        v.set("billtypeshow1", matched.get(0).getLocaleString("name"));
                    }
                }
            });
        }
    }


    public static void setFilterByBillAccessedName(QFilter billaccessedQFilter) {
        // 单据名称过滤
        Object value = billaccessedQFilter.getValue();
        String cp = billaccessedQFilter.getCP();
        // Only String values are handled; the prefix lookup always uses like on name, whichever
        // comparison the filter carries.
        if (value instanceof String) {
            //单据名称关联单据前缀
            DynamicObjectCollection collection = QueryServiceHelper.query("dhc_billaccessed",
                    "accessedbill.id,accessedbillnew.id", new QFilter[]{new QFilter("name", "like", value)});
            for (DynamicObject queryOne : collection) {
                if ("like".equalsIgnoreCase(cp)) {
                    // 单据前缀过滤本地单据 = 本地单据的单据编号 + 根据单据id和单据边界查本地单据的唯一标识
                    QFilter filter = new QFilter("billnew", "=", queryOne.get("accessedbillnew.id")).and(
                            new QFilter("bill", "=", queryOne.get("accessedbill.id"))).and(
                            "billaccessed", "=", 0L);
                    billaccessedQFilter.or(filter);
                } else if ("not like".equals(cp)) {
                    // 单据前缀排除本地单据
                    QFilter filter = new QFilter("billnew", "!=", queryOne.get("accessedbillnew.id")).and(
                            new QFilter("bill", "!=", queryOne.get("accessedbill.id"))).and(
                            "billaccessed", "=", 0L);
                    // Reached only when cp is exactly lowercase not like, since this test is
                    // case-sensitive while the like test is not.
                    billaccessedQFilter.and(filter);
                }
            }
        }
    }
}
