/*
 * Stand-in for the host platform: the type of a bill entity, which names its bill-number field.
 */
package kd.bos.entity;

public class BillEntityType extends MainEntityType {

    private final String billNo;

    public BillEntityType(String name, boolean textId, String billNo) {
        super(name, textId);
        this.billNo = billNo;
    }

    public String getBillNo() {
        return billNo;
    }
}
