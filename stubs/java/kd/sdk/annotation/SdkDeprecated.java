/*
 * Stand-in for the host platform: marks a member of the module's SDK surface as deprecated.
 */
package kd.sdk.annotation;

import java.lang.annotation.Documented;

@Documented
public @interface SdkDeprecated {
}
