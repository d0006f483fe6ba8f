/*
 * The kinds of stored exception record, each holding the code returned by getValue, which is
 * stored as the record's type: "1" initial data, "2" data sync and "3" image status sync.
 */
package kd.fi.dhc.enums;

public enum ExceptionTypeEnum {

    INIT_DATA_ERROR("1"), SYN_DATA_ERROR("2"), SYN_IMAGE_STATUS_ERROR("3");

    private String value;
    ExceptionTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
