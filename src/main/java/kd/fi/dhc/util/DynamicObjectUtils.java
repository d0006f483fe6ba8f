/*
 * Helpers over platform metadata and assistant data. They load and check bos_assistantdata_detail
 * records by id or by group number and business cloud, resolve a business cloud's id from its
 * number, find an entity's number property, and check a set of field paths against an entity's
 * metadata. The field check is what DataSynchronizationUtil uses to validate configured bill
 * fields before loading a bill.
 */
package kd.fi.dhc.util;

import java.util.HashSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.dhc.mircoservice.exception.FIDHCBizException;
import kd.fi.dhc.mircoservice.result.FIDHCErrorCode;

import org.apache.commons.lang3.ArrayUtils;

/**
 * @Description DynamicObject工具类
 **/
public class DynamicObjectUtils {

    public static final String BOS_ASSISTANTDATA_DETAIL = "bos_assistantdata_detail";
    private static final String BIZ_CLOUD = "bos_devportal_bizcloud";

    /**
     * 根据ID获取基础资料DynamicObject
     *
     * @param id id
     * @return DynamicObject
     */
    public static DynamicObject getAssistantDataById(Long id) {
        // The id is unboxed for this comparison, so a null id throws, while 0 means no record and
        // returns null.
        if (id == 0) {
            return null;
        }
        // The first load only checks that the record exists, reading just the id. The second
        // reloads the whole record by primary key with the entity's full type.
        DynamicObject assistantData = BusinessDataServiceHelper.loadSingle(BOS_ASSISTANTDATA_DETAIL, "id", new QFilter("id", "=", id).toArray());
        if (assistantData != null) {
            return BusinessDataServiceHelper.loadSingle(assistantData.get("id"), EntityMetadataCache.getDataEntityType(BOS_ASSISTANTDATA_DETAIL));
        }
        return null;
    }

    /**
     * 根据分组编码获取辅助资料
     *
     * @param cloudId     业务云ID
     * @param groupNumber 分组编码
     * @return DynamicObject[]
     */
    public static DynamicObject[] queryAssistantDatas(String cloudId, String groupNumber) {
        // 只需要ID、名称和编码字段
        String queryFields = "id,name,number";
        // Matches only enabled details (enable = "1") in the named group that belongs to the given
        // business cloud; all three conditions are combined with and.
        QFilter qFilter = new QFilter("group.number", "=", groupNumber);
        qFilter.and(new QFilter("group.fbizcloudid.id", "=", cloudId));
        qFilter.and(new QFilter("enable", "=", "1"));
        return BusinessDataServiceHelper.load(BOS_ASSISTANTDATA_DETAIL, queryFields, new QFilter[]{qFilter});
    }

    /**
     * 根据分组编码判断辅助资料是否存在
     *
     * @param cloudId     业务云ID
     * @param groupNumber 分组编码
     * @param id          ID
     * @return boolean
     */
    public static boolean isAssistantDataExists(String cloudId, String groupNumber, Long id) {
        // Unlike queryAssistantDatas, there is no enable condition here, so disabled details also
        // count as existing.
        QFilter qFilter = new QFilter("group.number", "=", groupNumber);
        qFilter.and(new QFilter("group.fbizcloudid.id", "=", cloudId));
        qFilter.and(new QFilter("id", "=", id));
        return QueryServiceHelper.exists(BOS_ASSISTANTDATA_DETAIL, new QFilter[]{qFilter});
    }

    /**
     * @Description 根据业务云编码获取业务云ID
     * @Param [cloudNumber]
     * @Return java.lang.String
     **/
    public static String getBizCloudIdByNumber(String cloudNumber) {
        // 只需要ID和编码字段
        String queryFields = "id,number";

        QFilter qFilter = new QFilter("number", "=", cloudNumber);
        DynamicObject[] clouds = BusinessDataServiceHelper.load(BIZ_CLOUD, queryFields, new QFilter[]{qFilter});
        // When no cloud has this number, an FIDHCBizException is thrown instead of returning null.
        // When several match, the first loaded one's id is returned.
        if (ArrayUtils.isEmpty(clouds)) {
            throw new FIDHCBizException(FIDHCErrorCode.ESC_BIZ_CLOUD_GET_FAILED);
        }
        return clouds[0].getString("id");
    }

    /**
     * @Description 根据报账单据实体编码获取单据编号字段
     * @Param [entityNumber]
     * @Return java.lang.String
     **/
    public static String getNumberProperty(String entityNumber) {
        String numberProperty = null;
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
        // Base data types give their number property and bill types give their bill-number
        // property; any other entity type gives null.
        if (dataEntityType instanceof BasedataEntityType) {
            BasedataEntityType bdType = (BasedataEntityType) dataEntityType;
            numberProperty = bdType.getNumberProperty();
        } else if (dataEntityType instanceof BillEntityType) {
            BillEntityType bdType = (BillEntityType) dataEntityType;
            numberProperty = bdType.getBillNo();
        }
        return numberProperty;

    }

    /**
     * @Description 查询属性是否存在
     * @Param [entityNumber, fields]
     * @Return java.util.HashSet<java.lang.String>
     **/
    public static HashSet<String> entityNotContainsFields(String entityNumber, HashSet<String> fields) {
        // null means there was nothing to check, which is distinct from an empty set meaning every
        // field exists.
        if (StringUtils.isEmpty(entityNumber) || fields == null || fields.isEmpty()) {
            return null;
        }

        HashSet<String> notContainsFields = new HashSet<>();

        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
        DataEntityPropertyCollection properties = dataEntityType.getProperties();
        for (String field : fields) {
            // Each field is split on dots and its first segment must be a top-level property. For
            // example, entryentity.mark checks that the entry has mark, a bare entryentity names no
            // column and entryentity.a.b has more than two segments, so both are rejected, and
            // company.name under a non-entry property passes without checking name.
            String[] split = field.split("\\.");
            IDataEntityProperty prop = properties.get(split[0]);
            if (prop == null) {
                notContainsFields.add(field);
                continue;
            }

            if (prop instanceof EntryProp) {
                DynamicObjectType entryProperties = ((EntryProp) prop).getDynamicCollectionItemPropertyType();
                DynamicProperty property = split.length > 1 ? entryProperties.getProperty(split[1]) : null;
                if (property == null || (split.length > 2)) {
                    notContainsFields.add(field);
                }
            }
        }

        return notContainsFields;
    }
}
