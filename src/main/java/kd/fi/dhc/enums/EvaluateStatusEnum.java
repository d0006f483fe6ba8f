/*
 * Three evaluation stages, each holding the string code returned by getStatus: "0", "1" and "2" in
 * order.
 */
package kd.fi.dhc.enums;

public enum EvaluateStatusEnum {

    INIT_STATE("0"),EVALUATING_STATE("1"),EVALUATED_STATE("2");

    private String status;
    EvaluateStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
