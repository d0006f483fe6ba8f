/*
 * Describes one customized field of a bill type as FieldMapService returns it: the to-do field
 * number, the bill field it maps to (mappingNumber) and its customized attribute.
 */
package kd.fi.dhc.config.meta;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class CustomizedField {

    private String number;

    private String mappingNumber;

    private String cusAttribute;
}
