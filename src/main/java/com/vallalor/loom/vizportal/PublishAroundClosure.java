/*
 * Closure that DatasourcePublisher.publish hands to the instrumentation aspect. When the aspect
 * proceeds, run unpacks the captured state and calls publishAroundBody with it.
 */
package com.vallalor.loom.vizportal;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PublishAroundClosure extends AroundClosure {

    public PublishAroundClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        DatasourcePublisher publisher = (DatasourcePublisher) state[0];
        DatasourcePublishParameters publishParameters = (DatasourcePublishParameters) state[1];
        // The state order is fixed by publish: publisher, parameters, boxed user id, URL, join
        // point.
        long userId = Conversions.longValue(state[2]);
        String publishServerUrl = (String) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];
        return DatasourcePublisher.publishAroundBody(publisher, publishParameters, userId, publishServerUrl, joinPoint);
    }
}
