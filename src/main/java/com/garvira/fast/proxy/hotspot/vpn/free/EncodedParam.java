/*
 * Marks a parameter with a name and an encoding label that reflection can read at run time.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface EncodedParam {
    String value() default "";

    // The label is "binary" unless a use site gives another string.
    String encoding() default "binary";
}
