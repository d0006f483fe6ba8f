/*
 * Looks up the id of the first dhc_billclassification record whose entry rows reference a given
 * bill, and returns 0 when the input is blank or nothing matches. The two methods build the same
 * query and differ only in which entry reference field they filter on.
 */
package kd.fi.dhc.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BillClassificationUtil {

	private static final String ENTITY_BILLCLASSIFY = "dhc_billclassification";
	
	/**
	* @Description 通过业务单据标识查询智能票据归类
	* @param billNumber
	* @return Long
	*/
	public static Long getBillClassificationFromBillNumber(String billNumber) {
		if (StringUtils.isBlank(billNumber)) {
			return 0L;
		}
		// The filter matches the billnew reference in the entry rows. Sorting by id ascending with
		// a limit of 1 makes the lowest matching classification id win when several
		// classifications reference the same bill.
		QFilter qFilter = new QFilter("entryentity.billnew.id", "=", billNumber);
		DynamicObjectCollection resultList = QueryServiceHelper.query(ENTITY_BILLCLASSIFY, "id", new QFilter[]{qFilter}, "id asc", 1);
		DynamicObject result = resultList.size() == 0 ? null : resultList.get(0);
		if (result != null) {
			return result.getLong("id");
		}
		return 0L;
	}

	/**
	* @Description 通过业务单据标识查询智能票据归类 
	* @param billaccessedId 是其中一个业务单据的id
	* @return Long 返回路径分类
	*/
	public static Long getBillClassificationByBillAccessId(Long billaccessedId) {
		if (StringUtils.isBlank(billaccessedId)) {
			return 0L;
		}
		QFilter qFilter = new QFilter("entryentity.billaccessed.id", "=", billaccessedId);
		DynamicObjectCollection resultList = QueryServiceHelper.query(ENTITY_BILLCLASSIFY, "id", new QFilter[]{qFilter}, "id asc", 1);
		DynamicObject result = resultList.size() == 0 ? null : resultList.get(0);
		if (result != null) {
			return result.getLong("id");
		}
		return 0L;
	}

}
