/*
 * Builds or refreshes dhc_mybilllist to-do records from reimbursement bills, using
 * per-accessed-bill field mappings stored in dhc_billmapping. synDataByMyBillListIds groups
 * existing to-do rows by accessed bill and runs a DataSynchronizationExecutor for each group.
 * buildMyBillListDynamicObjectById resolves the mapping, checks the selected fields against the
 * bill's metadata, loads the bill and hands it to transformDataToMyBillList. The map from
 * getFiledMappingMap is the contract shared by these steps: its keys are fixed to-do field names
 * and its values are property names on the bill. The returned to-do object is not saved here.
 */
package kd.fi.dhc.util;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.dhc.constant.EntityField;
import kd.fi.dhc.enums.DataSynTypeEnum;
import kd.fi.dhc.executor.DataSynchronizationExecutor;
import kd.fi.dhc.service.FieldMapService;
import kd.fi.dhc.service.impl.FieldMapServiceImpl;

public class DataSynchronizationUtil {

	private static final Log log = LogFactory.getLog(DataSynchronizationUtil.class);
	/**
	 * 影像状态未上传
	 */
	private static final String IMG_UPLOADING = "0";
	/**
	 * 影像状态已上传
	 */
	private static final String IMG_UPLOADED = "1";

	private static final String ENTITY_TASK_BILL_IMAGE_MAP = "task_billimagemap";

	/**
	 * 映射字段
	 */
	public static final HashSet<String> MAPPING_FIELDS = new HashSet<>(6);

	static {
		MAPPING_FIELDS.add("billno");
		MAPPING_FIELDS.add("amount");
		MAPPING_FIELDS.add("billstatus");
		MAPPING_FIELDS.add("createtime");
		MAPPING_FIELDS.add("company");
		MAPPING_FIELDS.add("applicant");
	}

	/**
	 * Key passed to ORM.queryDataSet when reading to-do rows as an algo DataSet.
	 */
	private static final String ALGO_KEY = "fi.dhc.DataSynchronizationUtil";
	/**
	 * In dhc_billmapping, number is the logical to-do field and mappingnumber is the property name
	 * on the bill.
	 */
	private static final String SELECT_FIELDS = "mappingnumber,number";

	private static final QFilter FIELD_FILTER = new QFilter("number", "in", MAPPING_FIELDS);

	/**
	 * @Description 获取智能财务表和单据中其他对应关系
	 * @Param [entityNumber, billAccessedId]
	 * @Return java.util.Map<java.lang.String , java.lang.String>
	 **/
	public static Map<String, String> getFiledMappingMap(String entityNumber, Long billAccessedId) {
		// Restricts the mapping rows to this accessed bill and to the six logical fields only.
		QFilter[] qFilters = new QFilter[2];
		qFilters[0] = new QFilter("bill", "=", billAccessedId);
		qFilters[1] = FIELD_FILTER;
		DynamicObjectCollection results = QueryServiceHelper.query("dhc_billmapping", SELECT_FIELDS,
				qFilters);
		// Returns null rather than an empty map, and buildMyBillListDynamicObjectById treats null
		// as nothing to build.
		if (results.isEmpty()) {
			return null;
		}
		// If a logical field appears in more than one row, the later row in query order wins. For
		// example, two amount rows mapping to a1 and then a2 give amount→a2.
		Map<String, String> reMap = results.stream().collect(Collectors.toMap(re -> re.getString("number"),
				re -> re.getString("mappingnumber"), (re1, re2) -> re2));
		// The currency property is taken from the amount property's metadata. It is added only
		// when non-blank, so an unmapped currency is simply absent from the map.
		String currency = getCurrencyFieldOfAmountFiled(entityNumber, reMap.get("amount"));
		if (StringUtils.isNotBlank(currency)) {
			reMap.put("currency", currency);
		}

		// 只保留第一级字段名
		if (reMap.get("company") != null) {
			// For example, company.name becomes company; transformDataToMyBillList later reads
			// company + ".id" from the bill.
			reMap.put("company",
					StringUtils.substringBefore(reMap.get("company"), "."));
		}
		if (reMap.get("applicant") != null) {
			reMap.put("applicant",
					StringUtils.substringBefore(reMap.get("applicant"), "."));
		}
		// Adding creator unconditionally guarantees the creator property is among the fields
		// loaded from the bill.
		reMap.put("creator", "creator");// 系统数据

		return reMap;
	}

	/**
	 * @Description 根据单据中的金额字段获取币别字段名
	 * @Param [entityName, amountFiledName]
	 * @Return java.lang.String
	 **/
	private static String getCurrencyFieldOfAmountFiled(String entityName, String amountFiledName) {
		// If either name is empty there is no currency to derive, so null is returned.
		if (StringUtils.isEmpty(entityName) || StringUtils.isEmpty(amountFiledName)) {
			return null;
		}
		// A new empty object is created only to obtain the entity's runtime type.
		DynamicObjectType type = BusinessDataServiceHelper.newDynamicObject(entityName).getDynamicObjectType();
		if (type == null) {
			return null;
		}

		DynamicProperty amountTypeTmp = type.getProperty(amountFiledName);
		// Only an AmountProp carries a currency control property; any other property type, or a
		// missing property, yields null.
		if (amountTypeTmp instanceof AmountProp) {
			AmountProp amountType = (AmountProp) amountTypeTmp;
			return amountType.getControlPropName();
		}

		return null;
	}

	/**
	 * @Description 根据待办id列表按接入单据分组同步单据数据
	 * @Param [myBillListIds]
	 * @Return void
	 **/
	public static void synDataByMyBillListIds(Object[] myBillListIds) {
		// The ids are primary keys of dhc_mybilllist to-do rows, not of the bills themselves.
		QFilter filter = new QFilter("id", "in", myBillListIds);
		String selectFields = EntityField.buildSelectField("billid",
				"billaccessed.accessedbillnew.number", "billaccessed.id", "billaccessed.isvisualized",
				"billaccessed.accessedbill.number");
		// try-with-resources closes the DataSet even when an executor throws partway through the
		// groups.
		try (DataSet ds = ORM.create().queryDataSet(ALGO_KEY, "dhc_mybilllist", selectFields,
				filter.toArray())) {

			if (ds.hasNext()) {
				// splitByGroup yields one DataSet per accessed bill. Within a group the loop keeps
				// the last row's entity name, object type, id and visualized flag, while
				// collecting every row's bill id.
				for (DataSet dataSet : ds.splitByGroup(new String[] { "billaccessed.id" })) {
					HashSet<Object> billPkValues = new HashSet<>();
					Long billAccessedId = 0L;
					String entityName = "";
					String objecttype = "";
					String isvisualized = "";
					for (Row row : dataSet) {
						entityName = row.getString("billaccessed.accessedbillnew.number");
						objecttype = row.getString("billaccessed.accessedbill.number");
						billAccessedId = row.getLong("billaccessed.id");
						isvisualized = row.getString("billaccessed.isvisualized");
						billPkValues.add(row.get("billid"));

					}
					// Groups whose accessed bill id reads as 0 are skipped; otherwise one executor
					// runs per group with all of that group's bill ids.
					if (!billAccessedId.equals(0L)) {
						DataSynchronizationExecutor executor = new DataSynchronizationExecutor(billAccessedId,
								entityName, objecttype, billPkValues, DataSynTypeEnum.SYN_DATA, isvisualized);
						executor.execute();
					}
				}
			}
		}
	}

	/**
	 * @Description 根据单据id以及entityNumber创建或者更新待办
	 * @Param [entityNumber, billId, accessedId]
	 * @Return kd.bos.dataentity.entity.DynamicObject
	 **/
	public static DynamicObject buildMyBillListDynamicObjectById(String entityNumber, long billId, long accessedId) {
		// An empty entity number or a billId of 0 gives null. accessedId is not checked here; an
		// unmatched id simply leads to a null mapping.
		if (StringUtils.isEmpty(entityNumber) || billId == 0) {
			return null;
		}

		HashSet<String> selectFields = new HashSet<>(16);
		Map<String, String> filedMappingMap = getFiledMappingMap(entityNumber, accessedId);
		if (filedMappingMap == null) {
			return null;
		}

		// Only the mapped bill properties are selected. For example, the map always contains
		// creator→creator, so creator is always loaded.
		selectFields.addAll(filedMappingMap.values());
		// isloan is loaded for trip requests because transformDataToMyBillList reads it to choose
		// the _loan status mapping.
		if ("er_tripreqbill".equals(entityNumber)) {
			selectFields.add("isloan");
		}

		// Fields referenced by the subject configuration are loaded as well, so BillSubjectUtil
		// can read them from the loaded bill.
		Set<String> subjectConfiguredFields = getSubjectConfiguredFields(entityNumber);
		if (subjectConfiguredFields != null && !subjectConfiguredFields.isEmpty()) {
			selectFields.addAll(subjectConfiguredFields);
		}

		selectFields.removeIf(String::isEmpty);
		// Any unknown top-level name, or any unknown entry sub-field, aborts with a KDException
		// that lists the offending names before the bill is loaded.
		HashSet<String> notContainsFields = DynamicObjectUtils.entityNotContainsFields(entityNumber, selectFields);
		if (notContainsFields == null) {
			ErrorCode code = new ErrorCode("fi.dhc.synData",
					String.format(
							ResManager.loadKDString("元数据%s不存在报账单据配置，请检查。", "DataSynchronizationUtil_1", "fi-dhc-common"),
							entityNumber));
			throw new KDException(code);
		} else if (notContainsFields.size() > 0) {
			ErrorCode code = new ErrorCode("fi.dhc.synData",
					String.format(ResManager.loadKDString("元数据%1$s的“报账单据配置”包含未知属性：%2$s。", "DataSynchronizationUtil_2",
							"fi-dhc-common"), entityNumber, String.join(",", notContainsFields)));
			throw new KDException(code);
		}

		// Only the selected properties are loaded, so the transform can read only these properties
		// from billData.
		DynamicObject billData = BusinessDataServiceHelper.loadSingle(billId, entityNumber,
				String.join(",", selectFields));
		return transformDataToMyBillList(entityNumber, billData, filedMappingMap);
	}

	/**
	 * @Description 根据报账单据实体编码和单据数据以及映射关系数据转换为待办数据
	 * @Param [entityNumber, billData, fieldMappingMap]
	 * @Return kd.bos.dataentity.entity.DynamicObject
	 **/
	private static DynamicObject transformDataToMyBillList(String entityNumber, DynamicObject billData,
			Map<String, String> fieldMappingMap) {

		FieldMapService service = new FieldMapServiceImpl();
		
		// The to-do is keyed by the bill's primary key together with the form's metadata id. The
		// same primary key under two different forms therefore produces separate to-dos.
		String entityId = MetadataDao.getIdByNumber(entityNumber, MetaCategory.Form);
		QFilter idFilter = new QFilter("billid", "=", billData.getPkValue());
		QFilter metaNumberFilter = new QFilter("bill.id", "=", entityId);

		DynamicObject myBillData;
		// An existing to-do is updated in place; otherwise a fresh one is created, so repeated
		// builds for the same bill do not create duplicates.
		boolean exists = QueryServiceHelper.exists("dhc_mybilllist", new QFilter[] { idFilter, metaNumberFilter });
		if (exists) {
			myBillData = BusinessDataServiceHelper.loadSingleFromCache("dhc_mybilllist",
					new QFilter[] { idFilter, metaNumberFilter });
		} else {
			myBillData = BusinessDataServiceHelper.newDynamicObject("dhc_mybilllist");
		}

		// billNo stays "" when billno is unmapped, and it is reused in the subject error message
		// below.
		String billNo = "";
		if (StringUtils.isNotEmpty(fieldMappingMap.get("billno"))) {
			billNo = billData.getString(fieldMappingMap.get("billno"));
			myBillData.set("billno", billNo);
		}
		
		myBillData.set("billid", billData.getPkValue());
		
		// 票据分类
		Long billKindId = BillClassificationUtil.getBillClassificationFromBillNumber(entityNumber);
		myBillData.set("billkind", billKindId);
		// 单据类型编码（单据旧数据）
		String srcEntityId = MetadataDao.getIdByNumber(entityNumber, MetaCategory.Form);
		myBillData.set("bill", srcEntityId);
		myBillData.set("billnew", entityNumber);

		String billStatusFiled = fieldMappingMap.get("billstatus");
		if (StringUtils.isNotEmpty(billStatusFiled)) {
			String billStatus = billData.getString(billStatusFiled);
			myBillData.set("billstatus", billStatus);

			// The mapped billstatus property is cast to BillStatusProp. Its localised status name
			// is stored in billstatusext, next to the raw status code.
			BillStatusProp billStatusProp = (BillStatusProp) billData.getDataEntityType().getProperties()
					.get(billStatusFiled);
			String billStatusValue = billStatusProp.getStatusItem(billStatus).getStatusName().getLocaleValue();
			myBillData.set("billstatusext", billStatusValue);

			String metaNumber = entityNumber;
			// A trip request with isloan true looks up its reimbursement status under
			// er_tripreqbill_loan instead of er_tripreqbill.
			if ("er_tripreqbill".equals(entityNumber) && billData.getBoolean("isloan")) {
				metaNumber = entityNumber.concat("_loan");
			}
			myBillData.set("reimbursestatus", service.getRemiStatus(metaNumber, billStatus));
		}

		// 设置主题
        try {
            String billSubject = BillSubjectUtil.getBillSubject(entityNumber, billData);
            // The subject is capped at 250 characters; for example, a 300-character subject keeps
            // its first 250.
            if (billSubject.length() > 250) {
                billSubject = billSubject.substring(0, 250);
            }
            myBillData.set("billsubject", billSubject);
        } catch (Exception e) {
            log.error("设置主题时发生异常 ", e);
            ErrorCode code = new ErrorCode("fi.dhc.synData",
                    String.format(ResManager.loadKDString("%1$s的单据%2$s设置主题时发生错误", "DataSynchronizationUtil_0", "fi-dhc-common"),
                            entityNumber, billNo));
            throw new KDException(code);
        }


		if (StringUtils.isNotEmpty(fieldMappingMap.get("amount"))) {
			// The amount is copied as-is. The currency entry holds the bill's currency property
			// derived from the amount field's metadata.
			myBillData.set("amount", billData.get(fieldMappingMap.get("amount")));
		}

		// 币别
		if (StringUtils.isNotEmpty(fieldMappingMap.get("currency"))) {
			myBillData.set("currency", billData.get(fieldMappingMap.get("currency")));
		}

		// The image status defaults to "0" when task_billimagemap has no row for this bill's
		// primary key, compared as a string.
		String imgStatus = IMG_UPLOADING;
		// 查看影像的状态
		QFilter billIdFilter = new QFilter("billid", "=", String.valueOf(billData.getPkValue()));
		if (QueryServiceHelper.exists(ENTITY_TASK_BILL_IMAGE_MAP, new QFilter[] { billIdFilter })) {
			DynamicObject billImageMap = QueryServiceHelper.queryOne(ENTITY_TASK_BILL_IMAGE_MAP,
					"imagestate",
					new QFilter[]{billIdFilter});
			imgStatus = billImageMap.getString("imagestate");
			if (IMG_UPLOADED.equals(imgStatus)) {
				imgStatus = IMG_UPLOADING;
			}
		}
		myBillData.set("imagestatus", imgStatus);
        // 申请人
        if (StringUtils.isNotEmpty(fieldMappingMap.get("applicant"))) {
            // The applicant mapping was cut to its first segment, so appending .id reads the
            // referenced record's id.
            myBillData.set("applicant", billData.get(fieldMappingMap.get("applicant") + ".id"));
        }
        // 创建人
        Object creator = billData.get("creator");
        if (creator == null) {
            creator = billData.get("creator" + "_id");
        }
        myBillData.set("creator", creator);
        // 单据日期
        if (StringUtils.isNotEmpty(fieldMappingMap.get("createtime"))) {
            myBillData.set("createtime", billData.get(fieldMappingMap.get("createtime")));
        }
        // imageupdatetime is stamped with the current time on every build, whether the to-do is
        // new or updated.
        myBillData.set("imageupdatetime", new Date());
        // 公司
		if (StringUtils.isNotEmpty(fieldMappingMap.get("company"))) {
			myBillData.set("company", billData.get(fieldMappingMap.get("company") + ".id"));
		}
		return myBillData;
	}

	/**
	* @Description 获取需要查询主题对应字段值的字段
	* @param entityNumber 报账单据类型
	* @return Set<String>
	*/
	private static Set<String> getSubjectConfiguredFields(String entityNumber) {
		// Returns null when no dhc_billsubject record exists for this bill type; the caller treats
		// null the same as an empty set.
		QFilter numberFilter = new QFilter("billnumber", "=", entityNumber);
		DynamicObject subDyn = BusinessDataServiceHelper.loadSingle("dhc_billsubject", "entryentity.mark", new QFilter[]{numberFilter});
		if (subDyn != null) {
			HashSet<String> fields = new HashSet<>();
			DynamicObjectCollection entry = subDyn.getDynamicObjectCollection("entryentity");
			for (DynamicObject dyn : entry) {
				// Each mark is a bill property name, and duplicate marks collapse in the set.
				fields.add(dyn.getString("mark"));
			}
			return fields;
		}
		return null;
	}
}
