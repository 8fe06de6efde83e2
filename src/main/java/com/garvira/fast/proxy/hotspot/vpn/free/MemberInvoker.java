package com.garvira.fast.proxy.hotspot.vpn.free;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Gives a reflective member one uniform call shape. invoke also declares InstantiationException,
 * so invokers backed by constructors fit the same interface.
 */
public interface MemberInvoker<M extends Member> {

    /**
     * Returns the member that is backing this invoker.
     */
    M getMember();

    /**
     * Returns the list of types expected as the arguments for this invoker.
     */
    List<Type> getParameterTypes();

    /**
     * Returns the return type of the call performed by this invoker.
     */
    Type getReturnType();

    /**
     * Performs call to the inner member with the given array of parameter values.
     */
    Object invoke(Object[] args) throws IllegalAccessException, InvocationTargetException, InstantiationException;
}
