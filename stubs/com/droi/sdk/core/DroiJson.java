// Part of the Droi SDK stand-in (com.droi.sdk.core): writes @DroiExpose fields to JSON and reads JSON back onto them,
// following each field's declared type (lists, maps of any Map class, nested objects, numbers as Integer where whole).
package com.droi.sdk.core;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DroiJson {

    private static final Gson gson = new Gson();

    private DroiJson() {
    }

    /** The exposed fields, most derived class first; a field hidden by a subclass field of the same name is left out. */
    static List<Field> exposedFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(DroiExpose.class) && !Modifier.isStatic(field.getModifiers())
                        && seen.add(field.getName())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof String || value instanceof Character || value instanceof Enum) {
            return new JsonPrimitive(value.toString());
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.add(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            for (Object item : (Collection<?>) value) {
                array.add(toJson(item));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            return gson.toJsonTree(value);
        }
        List<Field> fields = exposedFields(value.getClass());
        if (fields.isEmpty()) {
            return gson.toJsonTree(value);
        }
        JsonObject object = new JsonObject();
        try {
            for (Field field : fields) {
                object.add(field.getName(), toJson(field.get(value)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    static <T> T fromJson(String text, Class<T> cls) {
        JsonElement element = new JsonParser().parse(text);
        if (!element.isJsonObject()) {
            throw new IllegalStateException("the answer is not a JSON object: " + text);
        }
        @SuppressWarnings("unchecked")
        T result = (T) read(element, cls);
        return result;
    }

    private static Object read(JsonElement element, Type type) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (type instanceof WildcardType) {
            return read(element, ((WildcardType) type).getUpperBounds()[0]);
        }
        Class<?> raw = rawClass(type);
        if (raw == Object.class) {
            return natural(element);
        }
        if (raw == String.class) {
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }
        if (raw == int.class || raw == Integer.class) {
            return element.getAsInt();
        }
        if (raw == long.class || raw == Long.class) {
            return element.getAsLong();
        }
        if (raw == double.class || raw == Double.class) {
            return element.getAsDouble();
        }
        if (raw == float.class || raw == Float.class) {
            return element.getAsFloat();
        }
        if (raw == boolean.class || raw == Boolean.class) {
            return element.getAsBoolean();
        }
        if (raw == short.class || raw == Short.class) {
            return element.getAsShort();
        }
        if (raw.isEnum()) {
            return gson.fromJson(element, raw);
        }
        if (Map.class.isAssignableFrom(raw)) {
            @SuppressWarnings("unchecked")
            Map<Object, Object> map = (Map<Object, Object>) newInstance(raw.isInterface() ? HashMap.class : raw);
            Type valueType = typeArgument(type, 1);
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), read(entry.getValue(), valueType));
            }
            return map;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            @SuppressWarnings("unchecked")
            Collection<Object> list = (Collection<Object>) newInstance(raw.isInterface() ? ArrayList.class : raw);
            Type itemType = typeArgument(type, 0);
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(read(item, itemType));
            }
            return list;
        }
        List<Field> fields = exposedFields(raw);
        if (fields.isEmpty() || !element.isJsonObject()) {
            return gson.fromJson(element, type);
        }
        Object object = newInstance(raw);
        JsonObject json = element.getAsJsonObject();
        try {
            for (Field field : fields) {
                if (json.has(field.getName())) {
                    Object value = read(json.get(field.getName()), field.getGenericType());
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(object, value);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (object instanceof DroiObject && json.has("_Id") && json.get("_Id").isJsonPrimitive()) {
            ((DroiObject) object).objectId = json.get("_Id").getAsString();
        }
        return object;
    }

    /** JSON read with no declared type: objects as maps, arrays as lists, whole numbers as Integer (Long when large). */
    private static Object natural(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), natural(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(natural(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            BigDecimal number = primitive.getAsBigDecimal();
            if (number.stripTrailingZeros().scale() <= 0) {
                long whole = number.longValue();
                return whole == (int) whole ? (Object) (int) whole : (Object) whole;
            }
            return number.doubleValue();
        }
        return primitive.getAsString();
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (index < arguments.length) {
                return arguments[index];
            }
        }
        return Object.class;
    }

    private static Object newInstance(Class<?> cls) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }
}
