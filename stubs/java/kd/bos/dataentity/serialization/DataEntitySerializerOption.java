/*
 * Stand-in for the host platform: what DataEntitySerializer writes. Every field, reference and
 * entry row is written here, so the options are only kept.
 */
package kd.bos.dataentity.serialization;

public class DataEntitySerializerOption {

    private boolean includeDataEntityState;
    private boolean includeComplexProperty;
    private boolean includeCollectionProperty;
    private boolean includeType;

    public void setIncludeDataEntityState(boolean includeDataEntityState) {
        this.includeDataEntityState = includeDataEntityState;
    }

    public void setIncludeComplexProperty(boolean includeComplexProperty) {
        this.includeComplexProperty = includeComplexProperty;
    }

    public void setIncludeCollectionProperty(boolean includeCollectionProperty) {
        this.includeCollectionProperty = includeCollectionProperty;
    }

    public void setIncludeType(boolean includeType) {
        this.includeType = includeType;
    }
}
