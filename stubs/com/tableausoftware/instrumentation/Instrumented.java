/*
 * Stand-in for the instrumentation library's annotation, which is not served by any registry:
 * it names the metric that InstrumentationAspect records for a method.
 */
package com.tableausoftware.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Instrumented {
    String value();
}
