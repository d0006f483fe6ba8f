/*
 * An unchecked business exception made from one of the module's error codes; its code and message
 * are those of the FIDHCErrorCode.
 */
package kd.fi.dhc.mircoservice.exception;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.fi.dhc.mircoservice.result.FIDHCErrorCode;

public class FIDHCBizException extends KDException {

    public FIDHCBizException(FIDHCErrorCode errorCode) {
        super(new ErrorCode(errorCode.getCode(), errorCode.getMessage()));
    }
}
