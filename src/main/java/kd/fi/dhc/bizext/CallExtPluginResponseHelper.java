/*
 * Gathers the field mappings that extension plugins declare for a source entity, and keeps only
 * those that fit the metadata of "dhc_mybilllist". getExtMappingFields asks every plugin at
 * extension point "FI_DHC_SYNDATA_EXTFIELDS" for its mappings. It then passes each target key
 * through checkAndHandleFieldProp, which rejects unknown or malformed keys and trims extra path
 * segments. Entry fields may map only to entry fields, and each target entry stays bound to one
 * source entry. Each rejected pair is logged at info level and skipped, so one bad pair never
 * drops the rest.
 */
package kd.fi.dhc.bizext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.fi.dhc.extpoint.ISynchronizationDataExtPlugin;

/**
 * @description 用于二次开发扩展插件 的响应
 */
public class CallExtPluginResponseHelper {

    private static final Log log = LogFactory.getLog(CallExtPluginResponseHelper.class);

    /**
     *@description 获取插件服务对【我的报账】单据拓展字段映射关系
     *@param entityNumber 实体名
     */
    public static Map<String, String> getExtMappingFields(String entityNumber) {
        PluginProxy<ISynchronizationDataExtPlugin> synDataPluginProxy = PluginProxy.create(
                ISynchronizationDataExtPlugin.class, "FI_DHC_SYNDATA_EXTFIELDS");

        // callReplace yields one map per plugin, keyed by the "dhc_mybilllist" field and valued
        // with the source entity's field.
        List<Map<String, String>> plugins = synDataPluginProxy.callReplace(
                (extPlugin) -> extPlugin.addMappingFields(entityNumber));

        // With no plugin results this returns null rather than an empty map. If plugins answer but
        // every pair is rejected, the result is an empty map, so callers must handle both cases.
        if (plugins.size() < 1) {
            return null;
        }

        Map<String, String> result = new HashMap<>(8);
        // 获取【我的报账】元数据
        DataEntityPropertyCollection myBillListProps = EntityMetadataCache.getDataEntityType("dhc_mybilllist").getProperties();
        // 记录【我的报账】分录对应生效的【单据分录】
        Map<String, String> entryMapping = new HashMap<>(2);

        for (Map<String, String> plugin : plugins) {
            for (Map.Entry<String, String> field : plugin.entrySet()) {
                String dhcFieldKey = field.getKey();
                String srcFieldKey = field.getValue();
                // 检查是否合法，顺便去除allFieldsModel创建时候带有的标识，处理后可以直接填充数据包。
                dhcFieldKey = checkAndHandleFieldProp(myBillListProps, dhcFieldKey, entityNumber);
                // A null key means the target failed validation, and the reason has already been
                // logged.
                if (dhcFieldKey == null) {
                    continue;
                }
                // 分录字段只能映射分录字段，不能混用
                if (dhcFieldKey.contains(".")) {
                    // Only the target side decides this branch, so a header target can still take
                    // a dotted source key.
                    if (!srcFieldKey.contains(".")) {
                        log.info(String.format(ResManager.loadKDString("--dhc synchronization data warring --  二次开发扩展插件对%1$s单配置的映射关系错误：只能分录字段映射到分录字段。",
                                "CallExtPluginResponseHelper_1", "fi-dhc-common"), entityNumber));
                        continue;
                    }
                    // 【我的报账】同一分录的字段若对应不同的【单据分录】，则忽略该字段
                    String dhcEntryKey = dhcFieldKey.split("\\.")[0];
                    String srcEntryKey = srcFieldKey.split("\\.")[0];
                    // computeIfAbsent returns the entry recorded first, so the first pair seen for
                    // a target entry fixes its source entry. For example, after entry.a -> src1.x,
                    // the pair entry.b -> src2.y is dropped because src2 differs from src1.
                    String oldSrcEntry = entryMapping.computeIfAbsent(dhcEntryKey, k -> srcEntryKey);
                    if (!srcEntryKey.equals(oldSrcEntry)) {
                        log.info(
                                String.format(ResManager.loadKDString(
                                        "--dhc synchronization data warring --  二次开发扩展插件对%1$s单配置的映射关系错误：“我的报账”的同一分录字段只能映射源单同一分录字段。",
                                        "CallExtPluginResponseHelper_2", "fi-dhc-common"), entityNumber));
                        continue;
                    }
                
                }
                // put replaces any earlier value, so when two plugins map the same target key, the
                // plugin later in the list wins.
                result.put(dhcFieldKey, srcFieldKey);
            }
        }
        return result;
    }
    /**
     *@description 检查字段是否存在于【我的报账】单据中，处理集合模型创建时带上的标识, 返回有效的【我的报账】字段。
     *@param properties 【我的报账】字段集合
     *@param fieldKey 字段
     *@param entityNumber 实体名
     */
    private static String checkAndHandleFieldProp(DataEntityPropertyCollection properties, String fieldKey,
            String entityNumber) {
        // The key is split on literal dots; split[0] is either a header field or an entry key of
        // "dhc_mybilllist".
        String[] split = fieldKey.split("\\.");
        IDataEntityProperty prop = properties.get(split[0]);
        if (prop == null) {
            log.info(String.format(ResManager.loadKDString(
                    "--dhc synchronization data warring --  二次开发扩展插件对%1$s单配置的映射关系错误：“dhc_mybilllist”不包含属性%2$s。",
                    "CallExtPluginResponseHelper_3", "fi-dhc-common"), entityNumber, fieldKey));
            return null;
        }
        // 若属性的类型为entryEntity如： entry.exchangerate
        if (prop instanceof EntryProp) {
            // A bare entry key such as "entry" names no column, so it is rejected.
            if (split.length <= 1) {
                log.info(String.format(ResManager.loadKDString(
                        "--dhc synchronization data warring -- 二次开发扩展插件对%1$s单配置的映射关系错误：%2$s仅配置了分录标识。",
                        "CallExtPluginResponseHelper_4", "fi-dhc-common"), entityNumber, fieldKey));
                return null;
            }
            // 获取分录条目属性类型，以及获取第二次检查的字段属性。
            DynamicObjectType entryProperties = ((EntryProp) prop).getDynamicCollectionItemPropertyType();
            DynamicProperty property = entryProperties.getProperty(split[1]);
            // An entry column that "dhc_mybilllist" lacks is rejected like an unknown header field.
            if (property == null) {
                log.info(String.format(ResManager.loadKDString(
                        "--dhc synchronization data warring --  二次开发扩展插件对%1$s单配置的映射关系错误：“dhc_mybilllist”不包含属性%2$s。",
                        "CallExtPluginResponseHelper_3", "fi-dhc-common"), entityNumber, fieldKey));
                return null;
            }
            // 同样，若属性的类型为entryEntity 如： entry.entry31.exchangerate
            if (property instanceof EntryProp) {
                log.info(String.format(ResManager.loadKDString(
                        "--dhc synchronization data warring --  二次开发扩展插件对%1$s单配置的映射关系错误：%2$s字段类型错误，仅支持单据头和分录字段。",
                        "CallExtPluginResponseHelper_5", "fi-dhc-common"), entityNumber, fieldKey));
                return null;
            }
            // 若长度大于2，则是创建allFieldsModel时候带上标识的分录字段。如【基础资料】映射
            if (split.length > 2) {
                fieldKey = split[0] + "." + split[1];
            }

        }
        // 单据头字段
        else if (split.length > 1) {
            fieldKey = split[0];
        }
        return fieldKey;
    }

}
