/*
 * Runs DataSynchronizationConsumer end to end against host data that HostData.reset stores again
 * before each test. Each test builds its data-sync messages with HostData.message and hands them
 * to the consumer. It then checks the dhc_mybilllist to-dos, the dhc_exceptionrecord rows and the
 * ack or discard answers the Acker collected. JUnit makes a fresh instance for each test method,
 * so each acker starts empty and its answers list holds the messages of one test in delivery
 * order.
 */
package kd.fi.dhc.bill.consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dhc.HostData;

class DataSynchronizationConsumerTest {

    private final DataSynchronizationConsumer consumer = new DataSynchronizationConsumer();
    private final HostData.Acker acker = new HostData.Acker();

    @BeforeEach
    void setUp() {
        HostData.reset();
    }

    /**
     * Loads the single to-do whose billid matches, with all fields. It gives null when the bill
     * has no to-do, and the settings test relies on that for bill 102.
     */
    static DynamicObject toDo(long billId) {
        return BusinessDataServiceHelper.loadSingle("dhc_mybilllist", "", new QFilter("billid", "=", billId).toArray());
    }

    @Test
    void saveMessageBuildsOneToDoPerBillAndASecondMessageUpdatesIt() {
        // Each expected value below follows from the example data. The subject is pretext, the
        // bill value of each mark field, then posttext, taken in seq order, and the trip entry
        // gives one to-do entry row per trip.
        consumer.onMessage(HostData.message("saveOrUpdate", 101, 102), "m1", false, acker);

        DynamicObject first = toDo(101);
        assertEquals("TR-0001", first.getString("billno"));
        assertEquals("2TRIPFORM", first.getString("bill.id"));
        assertEquals("er_tripreqbill", first.getString("billnew.id"));
        assertEquals(31L, first.getLong("billaccessed.id"));
        assertEquals(0L, first.getLong("billkind.id"));
        assertEquals("B", first.getString("billstatus"));
        assertEquals("Submitted", first.getString("billstatusext"));
        assertEquals("0", first.getString("reimbursestatus"));
        assertEquals("Trip: Shanghai client visit (Li Lei)", first.getString("billsubject"));
        assertEquals(0, new BigDecimal("1280.5").compareTo((BigDecimal) first.get("amount")));
        assertEquals("CNY", first.getString("currency.number"));
        assertEquals("2", first.getString("imagestatus"));
        assertEquals(11L, first.getLong("applicant.id"));
        assertEquals(21L, first.getLong("company.id"));
        assertEquals(11L, first.getLong("creator.id"));
        assertNotNull(first.get("createtime"));
        assertNotNull(first.get("imageupdatetime"));
        assertEquals("Shanghai client visit", first.getString("businessstatus"));
        assertEquals(List.of("Shanghai", "Suzhou"), first.getDynamicObjectCollection("entryentity").stream()
                .map(row -> row.getString("entrytext")).collect(Collectors.toList()));
        assertEquals("2", toDo(102).getString("reimbursestatus"));
        assertEquals("0", toDo(102).getString("imagestatus"));

        // Changes the stored bill directly, keeping the host's data and only editing it. Dropping
        // the second trip row lets the test check that the to-do entry is rebuilt and not added
        // to.
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(101L, "er_tripreqbill", "");
        bill.set("billno", "TR-0001A");
        bill.getDynamicObjectCollection("trips").remove(1);
        SaveServiceHelper.save(new DynamicObject[] {bill});
        // An updateStatus message must refresh the existing to-do. The count of 2 proves no second
        // to-do was added for bill 101, and the single entry row proves the old rows were cleared
        // first.
        consumer.onMessage(HostData.message("updateStatus", 101), "m2", false, acker);

        assertEquals(2, QueryServiceHelper.query("dhc_mybilllist", "id", null).size());
        assertEquals("TR-0001A", toDo(101).getString("billno"));
        assertEquals(1, toDo(101).getDynamicObjectCollection("entryentity").size());
        assertEquals(List.of("ack m1", "ack m2"), acker.answers);
    }

    @Test
    void deleteMessageRemovesTheToDoOfEveryBill() {
        consumer.onMessage(HostData.message("saveOrUpdate", 101, 102), "m1", false, acker);
        // The save comes first so there are to-dos for the delete to remove. Otherwise an empty
        // table would pass this test without any deletion.
        consumer.onMessage(HostData.message("delete", 101, 102), "m2", false, acker);

        assertTrue(QueryServiceHelper.query("dhc_mybilllist", "id", null).isEmpty());
        assertEquals(List.of("ack m1", "ack m2"), acker.answers);
    }

    @Test
    void unknownOperationIsDiscardedAndEmptyMessageAcked() {
        // "audit" is none of delete, updateStatus or saveOrUpdate, so the message is discarded.
        // The empty message that follows is acked and builds nothing.
        consumer.onMessage(HostData.message("audit", 101), "m1", false, acker);
        consumer.onMessage("", "m2", false, acker);

        assertTrue(QueryServiceHelper.query("dhc_mybilllist", "id", null).isEmpty());
        assertEquals(List.of("discard m1", "ack m2"), acker.answers);
    }

    @Test
    void settingsSplitTheBillsAndAFailingGroupIsRecordedWhileTheOtherSyncs() {
        // Narrows setting 31 by a bill-status value and adds setting 32 filtered on the applicant.
        // The bills then split between the two settings instead of all falling under setting 31.
        HostData.update("dhc_billaccessed", 31L, "datasourcefield", "billstatus", "datasourcefieldtype", "ComboProp", "value", "B;");
        HostData.save("dhc_billaccessed", "id", 32L, "number", "loan", "enable", "1", "accessedbill", "2TRIPFORM",
                "accessedbillnew", "er_tripreqbill", "datasourcefield", "applicant", "datasourcefieldtype", "BasedataProp", "value", ";12");
        DynamicObject operation = BusinessDataServiceHelper.loadSingle(41L, "dhc_operation", "");
        // A setting takes part only once the operation entry lists it, so setting 32 is added to
        // operation 41's entry.
        operation.getDynamicObjectCollection("entry").addNew().set("billaccessed", 32L);
        SaveServiceHelper.save(new DynamicObject[] {operation});
        // Maps billno, for setting 32 only, to a field the bill lacks. Every build in that group
        // then fails, and the failure text names the field.
        HostData.save("dhc_billmapping", "bill", 32L, "billnumber", "er_tripreqbill", "number", "billno", "mappingnumber", "nosuchfield");

        consumer.onMessage(HostData.message("saveOrUpdate", 101, 102), "m1", false, acker);

        assertEquals(31L, toDo(101).getLong("billaccessed.id"));
        assertNull(toDo(102));
        DynamicObject[] records = BusinessDataServiceHelper.load("dhc_exceptionrecord", "", new QFilter("billaccessed", "=", 32L).toArray());
        // Only the first record of the failing group carries the full reason, the stack text and
        // the message. Later records give just "same with" plus the first bill number and leave
        // both tags null. The message is still acked even though the group failed.
        assertEquals(2, records.length);
        assertEquals(101L, records[0].getLong("billid"));
        assertEquals("TR-0001", records[0].getString("billnumber"));
        assertEquals("2", records[0].getString("exctype"));
        assertEquals("er_tripreqbill", records[0].getString("billtype.number"));
        assertEquals("同步数据时调用“saveOrUpdate”操作出现异常。", records[0].getString("excreason"));
        assertTrue(records[0].getString("excreason_tag").contains("nosuchfield"));
        assertTrue(records[0].getString("excargument_tag").contains("\"operation\":\"saveOrUpdate\""));
        assertEquals(102L, records[1].getLong("billid"));
        assertEquals("same with TR-0001", records[1].getString("excreason"));
        assertNull(records[1].getString("excreason_tag"));
        assertNull(records[1].getString("excargument_tag"));
        assertEquals(List.of("ack m1"), acker.answers);
    }
}
