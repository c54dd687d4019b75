/*
 * Stand-in for the instrumentation library's aspect, which is not served by any registry: around an
 * annotated method it proceeds with the call and logs the metric name with the elapsed time.
 */
package com.tableausoftware.instrumentation;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InstrumentationAspect {

    private static final Logger logger = LoggerFactory.getLogger(InstrumentationAspect.class);
    private static final InstrumentationAspect INSTANCE = new InstrumentationAspect();

    public static InstrumentationAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundTableauAnnotatedMethod(ProceedingJoinPoint joinPoint, Instrumented instrumented) throws Throwable {
        long start = System.nanoTime();
        boolean succeeded = false;
        try {
            Object result = joinPoint.proceed();
            succeeded = true;
            return result;
        } finally {
            logger.info("metric={} elapsedMs={} succeeded={}", instrumented.value(),
                    (System.nanoTime() - start) / 1_000_000, succeeded);
        }
    }
}
