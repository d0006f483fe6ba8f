package kd.fi.dhc.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.dhc.HostData;

class ExceptionServiceTest {

    /**
     * One shared exception is used; its text shows up in excreason_tag.
     */
    private static final IllegalStateException FAILURE = new IllegalStateException("boom");

    @BeforeEach
    void setUp() {
        HostData.reset();
    }

    private static DynamicObject toDo(long billId) {
        return BusinessDataServiceHelper.loadSingle("dhc_mybilllist", "", new QFilter("billid", "=", billId).toArray());
    }

    private static DynamicObject lastRecord() {
        DynamicObject[] records = BusinessDataServiceHelper.load("dhc_exceptionrecord", "", null);
        return records[records.length - 1];
    }

    @Test
    void dataAndImageRetriesReplayTheRecordedBill() {
        ExceptionService dataService = new SynDataExceptionService();
        // Only bill 101 is listed, so the retry must build 101's to-do and leave 102 without one.
        dataService.saveException("er_tripreqbill", "Sync", "run", FAILURE, "failed", "{}", true, List.of(101L), 31L);
        dataService.reRun(lastRecord());
        assertEquals("TR-0001", toDo(101).getString("billno"));
        assertNull(toDo(102));

        ExceptionService imageService = new SynImageExceptionService();
        imageService.saveException("er_tripreqbill", "Image", "run", FAILURE, "failed", "{}", true, List.of(102L), 31L);
        // The image service stores exctype 3, while the data service stores 2.
        assertEquals("3", lastRecord().getString("exctype"));
        imageService.reRun(lastRecord());
        assertEquals("TR-0002", toDo(102).getString("billno"));
    }

    @Test
    void saveExceptionWithoutBillIdsStoresOneRecord() {
        // This overload takes no bill ids and still stores exactly one record.
        new SynDataExceptionService().saveException("er_tripreqbill", "Sync", "run", FAILURE, "failed", "{\"a\":1}", true, 31L);

        DynamicObject[] records = BusinessDataServiceHelper.load("dhc_exceptionrecord", "", null);
        assertEquals(1, records.length);
        DynamicObject record = records[0];
        assertEquals("2", record.getString("exctype"));
        assertEquals("er_tripreqbill", record.getString("billtype.number"));
        assertEquals("Sync", record.getString("classname"));
        assertEquals("run", record.getString("methodname"));
        assertEquals("failed", record.getString("excreason"));
        // excreason holds the given message, while excreason_tag holds the exception text,
        // starting with its class name and message.
        assertTrue(record.getString("excreason_tag").startsWith("java.lang.IllegalStateException: boom"));
        assertEquals("{\"a\":1}", record.getString("excargument_tag"));
        assertTrue(record.getBoolean("canretry"));
        // A new record has state 0, a non-empty trace id and a creation time.
        assertEquals("0", record.getString("state"));
        assertFalse(record.getString("traceid").isEmpty());
        assertNotNull(record.get("exccreatetime"));
        assertEquals(31L, record.getLong("billaccessed.id"));
    }

    @Test
    void initRetrySyncsTheBillsCreatedOnTheErrorDateAndRejectsABadDate() {
        ExceptionService service = new InitDataExceptionService();
        // The errorDate in the argument selects the bills created that day: 101 qualifies and 102
        // does not.
        service.saveException("er_tripreqbill", "Init", "run", FAILURE, "failed", "{\"errorDate\":\"2026-12-01\"}", true, 31L);
        service.reRun(lastRecord());
        assertNotNull(toDo(101));
        assertNull(toDo(102));

        // An errorDate that is not in yyyy-MM-dd form makes reRun throw KDException.
        service.saveException("er_tripreqbill", "Init", "run", FAILURE, "failed", "{\"errorDate\":\"01/12/2026\"}", true, 31L);
        DynamicObject badRecord = lastRecord();
        assertThrows(KDException.class, () -> service.reRun(badRecord));
    }

    @Test
    void initRetryOfDispatchInTakesOnlyAuditedOrClosedBills() {
        // Registers fa_dispatch_in under access setting 33 with a single billno mapping. It then
        // saves bills 201 to 203 with statuses A, C and D, all created on the error day.
        HostData.save("bos_formmeta", "id", "2DISPATCH", "number", "fa_dispatch_in");
        HostData.save("dhc_billaccessed", "id", 33L, "enable", "1", "accessedbill", "2DISPATCH", "accessedbillnew", "fa_dispatch_in");
        HostData.save("dhc_billmapping", "bill", 33L, "number", "billno", "mappingnumber", "billno");
        String[] statuses = {"A", "C", "D"};
        for (int i = 0; i < statuses.length; i++) {
            HostData.save("fa_dispatch_in", "id", 201L + i, "billno", "FD-" + i, "billstatus", statuses[i],
                    "createtime", "2026-12-03 10:00:00", "creator", 11L);
        }
        ExceptionService service = new InitDataExceptionService();
        service.saveException("fa_dispatch_in", "Init", "run", FAILURE, "failed", "{\"errorDate\":\"2026-12-03\"}", true, 33L);
        service.reRun(lastRecord());

        // The bill with status A gets no to-do, while the bills with C and D do.
        assertNull(toDo(201));
        assertEquals("FD-1", toDo(202).getString("billno"));
        assertEquals("FD-2", toDo(203).getString("billno"));
    }
}
