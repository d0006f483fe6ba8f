/*
 * Carries one recorded exception about a bill: its type, the bill it concerns, where it was
 * raised, reason and argument texts with companion tag fields, creation and retry times, a retry
 * flag and a state. Callers fill a RecordExceptionDOBuilder through chained setters and call
 * build, which hands the builder to the constructor that copies every field. Lombok then supplies
 * getters and setters, so the object can still change after it is built.
 */
package kd.fi.dhc.domain;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates a getter and setter for each field below; because the explicit builder
 * constructor is the only constructor, there is no no-argument constructor.
 */
@Getter
@Setter
public class RecordExceptionDO {

    private String excType;
    private String billType;

    private Long billId;

    private String billNumber;

    private String classname;

    private String methodName;

    private String traceId;

    private String excReason;

    private String excReason_tag;

    private String excArgument;

    private String excArgument_tag;

    private Date excCreateTime;

    /**
     * Boxed, so it stays null when the builder never set it; unboxing it without a null check
     * throws.
     */
    private Boolean canRetry;

    private String state;

    private Date retryTime;

    private Long billAccessedId;

    /**
     * Copies the builder's values as they are at this moment; Date fields are shared references,
     * so changing such a Date later shows through both objects.
     */
    public RecordExceptionDO(RecordExceptionDOBuilder builder) {
        this.excType = builder.excType;
        this.billType = builder.billType;
        this.billId = builder.billId;
        this.billNumber = builder.billNumber;
        this.classname = builder.classname;
        this.methodName = builder.methodName;
        this.traceId = builder.traceId;
        this.excReason = builder.excReason;
        this.excReason_tag = builder.excReason_tag;
        this.excArgument = builder.excArgument;
        this.excArgument_tag = builder.excArgument_tag;
        this.excCreateTime = builder.excCreateTime;
        this.canRetry = builder.canRetry;
        this.state = builder.state;
        this.retryTime = builder.retryTime;
        this.billAccessedId = builder.billAccessedId;
    }

    public static RecordExceptionDOBuilder builder() {
        return new RecordExceptionDOBuilder();
    }

    /**
     * Accumulates values with no checks, so any field never set reaches the built object as null;
     * every setter returns this, so calls chain in any order.
     */
    public static class RecordExceptionDOBuilder {
        private String excType;
        private String billType;

        private Long billId;

        private String billNumber;

        private String classname;

        private String methodName;

        private String traceId;

        private String excReason;

        private String excReason_tag;

        private String excArgument;

        private String excArgument_tag;

        private Date excCreateTime;

        private Boolean canRetry;

        private String state;

        private Date retryTime;

        private Long billAccessedId;

        public RecordExceptionDOBuilder() {

        }

        public RecordExceptionDOBuilder excType(String excType) {
            this.excType = excType;
            return this;
        }

        public RecordExceptionDOBuilder billType(String billType) {
            this.billType = billType;
            return this;
        }

        public RecordExceptionDOBuilder billAccessedId(Long billAccessedId) {
            this.billAccessedId = billAccessedId;
            return this;
        }

        public RecordExceptionDOBuilder billId(Long billId) {
            this.billId = billId;
            return this;
        }

        public RecordExceptionDOBuilder billNumber(String billNumber) {
            this.billNumber = billNumber;
            return this;
        }

        public RecordExceptionDOBuilder classname(String classname) {
            this.classname = classname;
            return this;
        }

        public RecordExceptionDOBuilder methodName(String methodName) {
            this.methodName = methodName;
            return this;
        }

        public RecordExceptionDOBuilder traceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public RecordExceptionDOBuilder excReason(String excReason) {
            this.excReason = excReason;
            return this;
        }

        public RecordExceptionDOBuilder excReason_tag(String excReason_tag) {
            this.excReason_tag = excReason_tag;
            return this;
        }

        public RecordExceptionDOBuilder excArgument(String excArgument) {
            this.excArgument = excArgument;
            return this;
        }

        public RecordExceptionDOBuilder excArgument_tag(String excArgument_tag) {
            this.excArgument_tag = excArgument_tag;
            return this;
        }

        public RecordExceptionDOBuilder excCreateTime(Date excCreateTime) {
            this.excCreateTime = excCreateTime;
            return this;
        }

        public RecordExceptionDOBuilder canRetry(Boolean canRetry) {
            this.canRetry = canRetry;
            return this;
        }

        public RecordExceptionDOBuilder state(String state) {
            this.state = state;
            return this;
        }

        public RecordExceptionDOBuilder retryTime(Date retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        /**
         * Can be called repeatedly; each call yields a new object, and later setter calls on the
         * builder do not alter objects already built.
         */
        public RecordExceptionDO build() {
            return new RecordExceptionDO(this);
        }
    }
}
