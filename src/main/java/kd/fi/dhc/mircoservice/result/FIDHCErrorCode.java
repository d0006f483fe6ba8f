/*
 * The module's business error codes, each holding a code and a message.
 */
package kd.fi.dhc.mircoservice.result;

public enum FIDHCErrorCode {

    ESC_BIZ_CLOUD_GET_FAILED("fi.dhc.bizCloudGetFailed", "获取业务云失败。");

    private String code;
    private String message;
    FIDHCErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
