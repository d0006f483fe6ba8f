/*
 * The bill operations a data-sync message names under "operation"; getValue returns that text:
 * "delete", "updateStatus" and "saveOrUpdate".
 */
package kd.fi.dhc.enums;

public enum BillOperationEnum {

    DELETE("delete"), UPDATE_STATUS("updateStatus"), SAVE_OR_UPDATE("saveOrUpdate");

    private String value;
    BillOperationEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
