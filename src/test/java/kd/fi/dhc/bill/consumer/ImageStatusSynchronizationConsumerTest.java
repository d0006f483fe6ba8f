/*
 * Checks how ImageStatusSynchronizationConsumer copies an image state onto the to-do rows of
 * dhc_mybilllist. Each test starts from reset host data in which the data consumer has already
 * built to-dos for bills 101 and 102. setMapState edits the task_billimagemap row of bill 101, and
 * send delivers a state message whose id joins the bill id and the state, so the acks read as "ack
 * i1014". The tests expect the map state to win over the message state, certain states and
 * finished to-dos to be skipped, and a failure to be stored in dhc_exceptionrecord while the
 * message is still acked.
 */
package kd.fi.dhc.bill.consumer;

import static kd.fi.dhc.bill.consumer.DataSynchronizationConsumerTest.toDo;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.image.dto.ImageStatusSynMessage;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.dhc.HostData;

class ImageStatusSynchronizationConsumerTest {

    private final ImageStatusSynchronizationConsumer consumer = new ImageStatusSynchronizationConsumer();
    private final HostData.Acker acker = new HostData.Acker();

    @BeforeEach
    void setUp() {
        HostData.reset();
        // The data consumer builds the to-dos for bills 101 and 102 so that every test has them.
        // Its acks are then cleared, so each test counts only the answers of the image consumer.
        new DataSynchronizationConsumer().onMessage(HostData.message("saveOrUpdate", 101, 102), "sync", false, acker);
        acker.answers.clear();
    }

    private void send(String billId, String state) {
        // The message id is "i" + bill id + state. For example, bill 101 with state 4 gives
        // "i1014", which is the id the acker records.
        consumer.onMessage(new ImageStatusSynMessage(billId, "er_tripreqbill", state), "i" + billId + state, false, acker);
    }

    private static void setMapState(String state) {
        // Only bill 101 has a map row here; the first test relies on bill 102 having none.
        DynamicObject map = BusinessDataServiceHelper.loadSingle("task_billimagemap", "", new QFilter("billid", "=", "101").toArray());
        HostData.update("task_billimagemap", map.getPkValue(), "imagestate", state);
    }

    @Test
    void takesTheImageMapStateOrTheMessageStateWithoutAMapRow() {
        setMapState("3");
        send("101", "4");
        send("102", "4");

        // Bill 101 takes map state 3 although the message said 4. Bill 102 has no map row, so it
        // takes the message state.
        assertEquals("3", toDo(101).getString("imagestatus"));
        assertEquals("4", toDo(102).getString("imagestatus"));
        assertEquals(List.of("ack i1014", "ack i1024"), acker.answers);
    }

    @Test
    void uploadingAndAbandonedStatesAndFinishedToDosAreLeftAlone() {
        setMapState("1");
        send("101", "4");
        setMapState("5");
        send("101", "4");
        // Status 9 marks this to-do as finished, so the later message must not overwrite it.
        HostData.update("dhc_mybilllist", toDo(102).getPkValue(), "imagestatus", "9");
        send("102", "4");
        // A payload that is not an ImageStatusSynMessage is still answered, which makes four
        // answers in all.
        consumer.onMessage("not an image message", "other", false, acker);

        // 2 is the status the to-do got when setUp built it; neither map state 1 nor map state 5
        // changed it.
        assertEquals("2", toDo(101).getString("imagestatus"));
        assertEquals("9", toDo(102).getString("imagestatus"));
        assertEquals(4, acker.answers.size());
    }

    @Test
    void aFailureIsRecordedForTheBill() {
        // Renaming the map table makes the lookup fail. The finally block renames it back so that
        // later tests still find it.
        DB.execute("ALTER TABLE t_task_billimagemap RENAME TO t_unavailable");
        try {
            send("101", "4");
        } finally {
            DB.execute("ALTER TABLE t_unavailable RENAME TO t_task_billimagemap");
        }

        DynamicObject record = BusinessDataServiceHelper.loadSingle("dhc_exceptionrecord", "", new QFilter[0]);
        // exctype 3 is the kind used for image failures, and the record keeps bill 101 and access
        // setting 31.
        assertEquals("3", record.getString("exctype"));
        assertEquals(101L, record.getLong("billid"));
        assertEquals(31L, record.getLong("billaccessed.id"));
        assertEquals("影像状态同步异常。", record.getString("excreason"));
        assertEquals("2", toDo(101).getString("imagestatus"));
        // The failed message is still acked exactly once.
        assertEquals(List.of("ack i1014"), acker.answers);
    }
}
