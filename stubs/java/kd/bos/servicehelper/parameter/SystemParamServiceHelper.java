/*
 * Stand-in for the host platform: application parameters. Each is a bos_appparam record (appid,
 * orgid, name, value) whose value is JSON text, so "true" reads back as Boolean.TRUE. No cache is
 * kept: every read goes to the records.
 */
package kd.bos.servicehelper.parameter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SystemParamServiceHelper {

    /** The stored value of the named parameter for the app and org, or null when it is unset. */
    public static Object loadAppParameterFromCache(AppParam param, String name) {
        QFilter filter = new QFilter("appid", "=", param.getAppId())
                .and("orgid", "=", param.getOrgId()).and("name", "=", name);
        DynamicObject row = QueryServiceHelper.queryOne("bos_appparam", "value", filter.toArray());
        return row == null ? null : SerializationUtils.fromJsonString(row.getString("value"), Object.class);
    }
}
