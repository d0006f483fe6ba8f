/*
 * Covers several lookup helpers against reset host data. These are the field mappings and status
 * tables of FieldMapServiceImpl, bill classification by entity or access setting, the init status
 * flag, both DynamicObjectSerializeUtil pairs, the metadata and assistant data queries of
 * DynamicObjectUtils, and RequestBillTypeEnum. Each test seeds only the rows it needs and checks
 * the values, the nulls and the zero fallbacks.
 */
package kd.fi.dhc.util;

import static kd.fi.dhc.util.DynamicObjectUtils.*;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dhc.HostData;
import kd.fi.dhc.config.meta.CustomizedField;
import kd.fi.dhc.enums.RequestBillTypeEnum;
import kd.fi.dhc.mircoservice.exception.FIDHCBizException;
import kd.fi.dhc.service.impl.FieldMapServiceImpl;

/** Jobs 13-18: FieldMapServiceImpl, BillClassificationUtil, DataInitStatusUtil, the serializers, DynamicObjectUtils, RequestBillTypeEnum. */
class LookupsTest {

    @BeforeEach
    void setUp() {
        HostData.reset();
    }

    @Test
    void fieldMapServiceReadsMappingsAndStatusTables() {
        // A customised mapping, cus1, points to applicant.name and is tagged with cusattribute X.
        HostData.save("dhc_billmapping", "billnumber", "er_tripreqbill", "number", "cus1", "mappingnumber", "applicant.name", "cusattribute", "X");
        FieldMapServiceImpl service = new FieldMapServiceImpl();
        String type = "er_tripreqbill";
        assertEquals("company.name", service.getCompanyField(type));
        assertNull(service.getCurrency(type));
        assertEquals("applicant.name", service.getAllCustomizedField().stream().map(CustomizedField::getMappingNumber).collect(Collectors.joining()));
        List<CustomizedField> fields = service.getAllCusAndMapField(type);
        assertEquals(7, fields.size());
        // The mapping numbers come back in order, with company given as company.name and the
        // customised applicant.name last.
        assertEquals(List.of("billno", "amount", "billstatus", "createtime", "company.name", "applicant.name"),
                service.getAllCusFieldByBillType(type, fields));
        assertEquals("已审核", service.getBillStatusName(type, "C"));
        assertEquals("1", service.getRemiStatus(type, "C"));
        // The one-argument getRemiStatus gives a type that the two-argument form accepts. For the
        // _loan type, status C maps to 2 instead of 1.
        assertEquals("2", service.getRemiStatus(service.getRemiStatus(type + "_loan"), "C"));
        assertEquals(Map.of("0", "不可核销", "2", "待借款付款", "1", "可核销"), service.getStatusNameMap(type + "_loan"));
        assertEquals(4, service.getStatusMapList(type).size());
        // An unknown type gives an empty map, not null.
        assertTrue(service.getStatusMap("unknown").isEmpty());
    }

    @Test
    void billClassificationIsFoundByEntityOrAccessSetting() {
        DynamicObject classification = BusinessDataServiceHelper.newDynamicObject("dhc_billclassification");
        // One entry row ties both entity er_tripreqbill and access setting 31 to the
        // classification, so either lookup finds it.
        DynamicObject row = classification.getDynamicObjectCollection("entryentity").addNew();
        row.set("billnew", "er_tripreqbill");
        row.set("billaccessed", 31L);
        SaveServiceHelper.save(new DynamicObject[] {classification});
        Object id = classification.getPkValue();
        assertEquals(id, BillClassificationUtil.getBillClassificationFromBillNumber("er_tripreqbill"));
        assertEquals(id, BillClassificationUtil.getBillClassificationByBillAccessId(31L));
        // A number with no match, a blank number and a null id each give 0L.
        assertEquals(0L, BillClassificationUtil.getBillClassificationFromBillNumber("other"));
        assertEquals(0L, BillClassificationUtil.getBillClassificationFromBillNumber(" "));
        assertEquals(0L, BillClassificationUtil.getBillClassificationByBillAccessId(null));
    }

    @Test
    void setStatusAsExFailMarksTheInitRecordWithoutSaving() {
        Object id = HostData.save("dhc_billdatainit", "billaccessed", 31L, "initstatus", "A").getPkValue();
        // setStatusAsExFail returns the record with initstatus E but does not save it, so the
        // stored row still reads A.
        assertEquals("E", DataInitStatusUtil.setStatusAsExFail(31L).getString("initstatus"));
        assertEquals("A", BusinessDataServiceHelper.loadSingle(id, "dhc_billdatainit", "").getString("initstatus"));
    }

    @Test
    void bothSerializerPairsRoundTripReferencesAndEntries() {
        // An amount with ten decimal places shows whether both round trips keep the exact
        // BigDecimal.
        HostData.update("er_tripreqbill", 101L, "amount", new BigDecimal("3456789.0123456789"));
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(101L, "er_tripreqbill", "");
        DynamicObjectType type = bill.getDynamicObjectType();
        // Each serializer pair must restore the id, a referenced name, the exact amount and the
        // second trips row.
        for (DynamicObject copy : Arrays.asList(
                DynamicObjectSerializeUtil.deserialize(DynamicObjectSerializeUtil.serialize(bill, type), type),
                DynamicObjectSerializeUtil.deserializeAll(DynamicObjectSerializeUtil.serializeAll(bill), type))) {
            assertEquals(101L, copy.getLong("id"));
            assertEquals("Li Lei", copy.getString("applicant.name"));
            assertEquals(new BigDecimal("3456789.0123456789"), copy.get("amount"));
            assertEquals("Suzhou", copy.getDynamicObjectCollection("trips").get(1).getString("place"));
        }
        // serializeAll and deserializeAll pass null through.
        assertNull(DynamicObjectSerializeUtil.serializeAll(null));
        assertNull(DynamicObjectSerializeUtil.deserializeAll(null, type));
    }

    static Object detail(String name, String enable, Object group) {
        // Saves an assistant data detail in the given group and returns its id.
        return HostData.save(BOS_ASSISTANTDATA_DETAIL, "name", name, "enable", enable, "group", group).getPkValue();
    }

    @Test
    void assistantDataIsReadByIdAndByGroupOfTheBusinessCloud() {
        HostData.save("bos_devportal_bizcloud", "id", "C1", "number", "FI");
        Object group = HostData.save("bos_assistantdatagroup", "number", "G1", "fbizcloudid", "C1").getPkValue();
        // The same group number G1 is used under cloud C2, so its details must not show for C1.
        Object otherGroup = HostData.save("bos_assistantdatagroup", "number", "G1", "fbizcloudid", "C2").getPkValue();
        Object on = detail("on", "1", group), off = detail("off", "0", group), other = detail("other", "1", otherGroup);

        assertEquals("C1", getBizCloudIdByNumber("FI"));
        assertEquals("fi.dhc.bizCloudGetFailed",
                assertThrows(FIDHCBizException.class, () -> getBizCloudIdByNumber("XX")).getErrorCode().getCode());
        // Only the enabled detail of C1's group G1 is listed: "off" is disabled, and "other"
        // belongs to C2's group.
        assertEquals("on", Arrays.stream(queryAssistantDatas("C1", "G1")).map(o -> o.getString("name")).collect(Collectors.joining()));
        // isAssistantDataExists accepts the disabled detail but rejects one from the other cloud's
        // group.
        assertTrue(isAssistantDataExists("C1", "G1", (Long) off));
        assertFalse(isAssistantDataExists("C1", "G1", (Long) other));
        assertEquals("on", getAssistantDataById((Long) on).getString("name"));
        // An unknown id gives null.
        assertNull(getAssistantDataById(-5L));
    }

    @Test
    void metadataHelpersFindNumberFieldsAndUnknownFields() {
        // The number property is billno for er_tripreqbill and number for dhc_billaccessed;
        // dhc_mybilllist has neither, so it gives null.
        assertEquals("billno", getNumberProperty("er_tripreqbill"));
        assertEquals("number", getNumberProperty("dhc_billaccessed"));
        assertNull(getNumberProperty("dhc_mybilllist"));
        // The result is the set of fields the entity lacks. A bare entry name counts as missing,
        // and so do unknown entry and sub-entry fields. An empty input gives null.
        assertEquals(Set.of("nope", "entryentity", "entryentity.zz", "entryentity.subentryentity.subtext"),
                entityNotContainsFields("dhc_mybilllist", new HashSet<>(Set.of("billno", "company.name", "nope", "entryentity",
                        "entryentity.entrytext", "entryentity.zz", "entryentity.subentryentity.subtext"))));
        assertNull(entityNotContainsFields("dhc_mybilllist", new HashSet<>()));
    }

    @Test
    void requestBillTypesAreFoundByCodeAndBillType() {
        // Code A alone gives APPLYBILL. With bill type fr_glreim_recbill it gives
        // NORMALRECEIPTBILL, and an unmatched bill type gives null.
        assertEquals(RequestBillTypeEnum.APPLYBILL, RequestBillTypeEnum.getTypeByVal("A"));
        RequestBillTypeEnum receipt = RequestBillTypeEnum.getTypeByValAndBillType("A", "fr_glreim_recbill");
        assertEquals(RequestBillTypeEnum.NORMALRECEIPTBILL, receipt);
        assertEquals("总账收款报账单", receipt.getName());
        assertNull(RequestBillTypeEnum.getTypeByValAndBillType("A", "other"));
    }
}
