// Stand-in for the AdZodiac ads SDK's reflection helper (com.adzodiac.common.factories.MethodBuilderFactory): really invokes the named method by reflection.
package com.adzodiac.common.factories;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class MethodBuilderFactory {

    private MethodBuilderFactory() {
    }

    /**
     * Starts a call of methodName on target; for a static method pass a null target and name the
     * class with setStatic.
     */
    public static MethodBuilder create(Object target, String methodName) {
        return new MethodBuilder(target, methodName);
    }

    public static final class MethodBuilder {
        private final Object target;
        private final String methodName;
        private Class<?> clazz;
        private final List<Class<?>> parameterTypes = new ArrayList<>();
        private final List<Object> parameters = new ArrayList<>();

        private MethodBuilder(Object target, String methodName) {
            this.target = target;
            this.methodName = methodName;
            this.clazz = target != null ? target.getClass() : null;
        }

        public MethodBuilder setStatic(Class<?> clazz) {
            this.clazz = clazz;
            return this;
        }

        public MethodBuilder addParam(Class<?> type, Object value) {
            parameterTypes.add(type);
            parameters.add(value);
            return this;
        }

        /**
         * Looks the method up on the class and its superclasses (non-public ones included) and
         * calls it; whatever the lookup or the call throws is passed on.
         */
        public Object execute() throws Exception {
            if (clazz == null) {
                throw new IllegalStateException("No target or class for " + methodName);
            }
            Class<?>[] types = parameterTypes.toArray(new Class<?>[0]);
            Method method = null;
            for (Class<?> c = clazz; c != null && method == null; c = c.getSuperclass()) {
                try {
                    method = c.getDeclaredMethod(methodName, types);
                } catch (NoSuchMethodException e) {
                    // look in the superclass
                }
            }
            if (method == null) {
                throw new NoSuchMethodException(clazz.getName() + "." + methodName);
            }
            method.setAccessible(true);
            return method.invoke(target, parameters.toArray());
        }
    }
}
