// Stand-in for the Droi SDK's field marker (com.droi.sdk.core.DroiExpose): marks the fields a cloud call sends and fills.
package com.droi.sdk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DroiExpose {
}
