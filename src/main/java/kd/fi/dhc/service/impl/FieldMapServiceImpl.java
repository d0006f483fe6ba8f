/*
 * Looks up, by bill type (an entity number, or an entity number with "_loan"), the bill fields
 * mapped to the to-do's roles and the customized fields, both from dhc_billmapping rows
 * (billnumber = bill type, number = role, mappingnumber = the bill's field, cusattribute set on
 * customized fields). The status tables come from the settings file dhc_billstatus.json: per bill
 * type, a list of status rows with status, name, remistatus (the write-off flag) and remistatusname.
 * An unknown bill type gives null fields and empty tables.
 */
package kd.fi.dhc.service.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.dhc.config.meta.CustomizedField;
import kd.fi.dhc.service.FieldMapService;

import org.apache.commons.lang3.StringUtils;

public class FieldMapServiceImpl implements FieldMapService {

    private static final String ENTITY_BILL_MAPPING = "dhc_billmapping";
    private static final String MAPPING_FIELDS = "number,mappingnumber,cusattribute";

    /**
     * Bill type to its status rows, read once from the settings file.
     */
    private static final Map<String, List<Map<String, String>>> STATUS_ROWS = readStatusRows();

    private static Map<String, List<Map<String, String>>> readStatusRows() {
        try (InputStream in = FieldMapServiceImpl.class.getResourceAsStream("/dhc_billstatus.json")) {
            return new ObjectMapper().readValue(in, new TypeReference<Map<String, List<Map<String, String>>>>() {});
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public List<CustomizedField> getAllCustomizedField() {
        return QueryServiceHelper.query(ENTITY_BILL_MAPPING, MAPPING_FIELDS, new QFilter[0]).stream()
                .filter(row -> StringUtils.isNotBlank(row.getString("cusattribute")))
                .map(FieldMapServiceImpl::toCustomizedField).collect(Collectors.toList());
    }

    @Override
    public List<CustomizedField> getAllCusAndMapField(String billType) {
        QFilter billFilter = new QFilter("billnumber", "=", billType);
        return QueryServiceHelper.query(ENTITY_BILL_MAPPING, MAPPING_FIELDS, new QFilter[]{billFilter}).stream()
                .map(FieldMapServiceImpl::toCustomizedField).collect(Collectors.toList());
    }

    private static CustomizedField toCustomizedField(DynamicObject row) {
        return new CustomizedField(row.getString("number"), row.getString("mappingnumber"), row.getString("cusattribute"));
    }

    @Override
    public List<String> getAllCusFieldByBillType(String billType, List<CustomizedField> cusAndMapField) {
        return cusAndMapField.stream().map(CustomizedField::getMappingNumber)
                .filter(StringUtils::isNotBlank).distinct().collect(Collectors.toList());
    }

    @Override
    public String getBillStatusField(String billType) {
        return getMappingField(billType, "billstatus");
    }

    @Override
    public String getBillNoField(String billType) {
        return getMappingField(billType, "billno");
    }

    @Override
    public String getBillAmountField(String billType) {
        return getMappingField(billType, "amount");
    }

    @Override
    public String getCurrentDealerField(String billType) {
        return getMappingField(billType, "currentdealer");
    }

    @Override
    public String getBillApplicantField(String billType) {
        return getMappingField(billType, "applicant");
    }

    @Override
    public String getCreatetimeField(String billType) {
        return getMappingField(billType, "createtime");
    }

    @Override
    public String getCompanyField(String billType) {
        return getMappingField(billType, "company");
    }

    @Override
    public String getBillSubjectPkId(String billType) {
        return getMappingField(billType, "subject");
    }

    @Override
    public String getCurrency(String billType) {
        return getMappingField(billType, "currency");
    }

    /**
     * The bill field mapped to one role of the bill type, or null when there is no mapping row.
     */
    private String getMappingField(String billType, String role) {
        QFilter[] filters = {new QFilter("billnumber", "=", billType), new QFilter("number", "=", role)};
        DynamicObject row = QueryServiceHelper.queryOne(ENTITY_BILL_MAPPING, "mappingnumber", filters);
        return row == null ? null : row.getString("mappingnumber");
    }

    @Override
    public String getBillStatusName(String billType, String billStatus) {
        return getStatusMap(billType).get(billStatus);
    }

    @Override
    public String getBillStatusName(Map<String, String> statusMap, String billStatus) {
        return statusMap.get(billStatus);
    }

    @Override
    public Map<String, String> getBillStatusName(String billType) {
        return getStatusMap(billType);
    }

    @Override
    public String getRemiStatus(String billType, String billStatus) {
        return getRemiStatus(billType).get(billStatus);
    }

    @Override
    public String getRemiStatus(Map<String, String> statusMap, String billStatus) {
        return statusMap.get(billStatus);
    }

    @Override
    public Map<String, String> getRemiStatus(String billType) {
        return statusTable(billType, "status", "remistatus");
    }

    @Override
    public Map<String, String> getStatusMap(String billType) {
        return statusTable(billType, "status", "name");
    }

    @Override
    public Map<String, String> getStatusNameMap(String billType) {
        return statusTable(billType, "remistatus", "remistatusname");
    }

    @Override
    public List<Map<String, String>> getStatusMapList(String billType) {
        return STATUS_ROWS.getOrDefault(billType, Collections.emptyList());
    }

    /**
     * One column of the bill type's status rows keyed by another, in file order; when a key
     * repeats, its first row wins.
     */
    private Map<String, String> statusTable(String billType, String key, String value) {
        Map<String, String> table = new LinkedHashMap<>();
        getStatusMapList(billType).forEach(row -> table.putIfAbsent(row.get(key), row.get(value)));
        return table;
    }
}
