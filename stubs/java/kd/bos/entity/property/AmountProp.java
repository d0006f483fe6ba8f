/*
 * Stand-in for the host platform: an amount field, which names the field holding its currency.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class AmountProp extends DynamicProperty {

    private final String controlPropName;

    public AmountProp(String name, String controlPropName) {
        super(name, "amount", null);
        this.controlPropName = controlPropName;
    }

    public String getControlPropName() {
        return controlPropName;
    }
}
