/*
 * Stand-in for the host platform: the ORM entry point; its DataSet queries are those of
 * QueryServiceHelper.
 */
package kd.bos.orm;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public DataSet queryDataSet(String algoKey, String entity, String fields, QFilter[] filters) {
        return QueryServiceHelper.queryDataSet(algoKey, entity, fields, filters, null);
    }
}
