// Stand-in for the Droi SDK's type-name annotation (com.droi.sdk.core.DroiObjectName): the stored table name of a DroiObject class.
package com.droi.sdk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DroiObjectName {
    String value();
}
