/*
 * Tests DataSynchronizationUtil: rebuilding chosen to-dos from their current bills, reading the
 * field mapping of an access setting, and building one to-do from one bill. Where a rebuild is
 * tested, the to-dos are first created through DataSynchronizationConsumer and the source bills
 * are edited afterwards. A rebuilt to-do then shows the new billno, while an untouched one keeps
 * the old.
 */
package kd.fi.dhc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.dhc.HostData;
import kd.fi.dhc.bill.consumer.DataSynchronizationConsumer;

class DataSynchronizationUtilTest {

    @BeforeEach
    void setUp() {
        HostData.reset();
    }

    private static DynamicObject toDo(long billId) {
        return BusinessDataServiceHelper.loadSingle("dhc_mybilllist", "", new QFilter("billid", "=", billId).toArray());
    }

    @Test
    void resyncByToDoIdsRebuildsOnlyThoseToDos() {
        new DataSynchronizationConsumer().onMessage(HostData.message("saveOrUpdate", 101, 102), "m1", false, new HostData.Acker());
        HostData.update("er_tripreqbill", 101L, "billno", "TR-0001B");
        HostData.update("er_tripreqbill", 102L, "billno", "TR-0002B");

        // Only the to-do of bill 102 is passed, by its own id, so only that to-do picks up
        // TR-0002B.
        DataSynchronizationUtil.synDataByMyBillListIds(new Object[] {toDo(102).getPkValue()});

        assertEquals("TR-0001", toDo(101).getString("billno"));
        assertEquals("TR-0002B", toDo(102).getString("billno"));
    }

    @Test
    void mappingTakesTheCurrencyOfTheAmountFirstSegmentsAndTheCreator() {
        // For setting 31, each to-do field maps to the bill field of the same name. An unknown
        // setting such as 99 gives null.
        assertEquals(Map.of("billno", "billno", "amount", "amount", "billstatus", "billstatus", "createtime", "createtime",
                "company", "company", "applicant", "applicant", "currency", "currency", "creator", "creator"),
                DataSynchronizationUtil.getFiledMappingMap("er_tripreqbill", 31L));
        assertNull(DataSynchronizationUtil.getFiledMappingMap("er_tripreqbill", 99L));
    }

    @Test
    void buildRejectsAnUnknownMappedFieldByName() {
        // Adds a mapping to billcode, which er_tripreqbill lacks, so building fails with a message
        // that names the field.
        HostData.save("dhc_billmapping", "bill", 31L, "number", "billno", "mappingnumber", "billcode");

        KDException e = assertThrows(KDException.class,
                () -> DataSynchronizationUtil.buildMyBillListDynamicObjectById("er_tripreqbill", 101L, 31L));
        assertEquals("元数据er_tripreqbill的“报账单据配置”包含未知属性：billcode。", e.getMessage());
        // Even with the bad mapping in place, bill id 0 finds no bill and gives null instead of an
        // error.
        assertNull(DataSynchronizationUtil.buildMyBillListDynamicObjectById("er_tripreqbill", 0L, 31L));
    }
}
