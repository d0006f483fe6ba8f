/*
 * Stand-in for the host platform: finds the id of a form's metadata (a bos_formmeta row) by its
 * number.
 */
package kd.bos.metadata.dao;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MetadataDao {

    public static String getIdByNumber(String number, MetaCategory category) {
        DynamicObject form = QueryServiceHelper.queryOne("bos_formmeta", "id", new QFilter("number", "=", number).toArray());
        return form == null ? null : form.getString("id");
    }
}
