/*
 * Loads the dhc_billdatainit record for one accessed bill and sets its initstatus to "E" in memory
 * only; nothing is saved here, so the returned object must be persisted by whoever uses it.
 */
package kd.fi.dhc.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DataInitStatusUtil {

    /*
     * 设置状态为执行失败
     */
    public static DynamicObject setStatusAsExFail(Long billId){
        QFilter idFilter = new QFilter("billaccessed", "=",billId);

        DynamicObject dataInitdym = BusinessDataServiceHelper.loadSingle("dhc_billdatainit", "initstatus", new QFilter[]{idFilter});
        dataInitdym.set("initstatus","E");
        return dataInitdym;
    }
}
