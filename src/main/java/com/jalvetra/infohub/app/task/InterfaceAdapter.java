/*
 * Gson adapter that records each value's concrete class so the value can later be rebuilt as that
 * class. serialize wraps the value as an object with a type field holding the runtime class name
 * and a data field holding its normal serialization. deserialize reads type back, loads that
 * class, checks that it is assignable to the declared type, and deserializes data as that class.
 */
package com.jalvetra.infohub.app.task;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class InterfaceAdapter implements JsonSerializer, JsonDeserializer {

    private static final String TYPE = "type";
    private static final String DATA = "data";

    @Override
    public Object deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
        final JsonObject jsonObject = jsonElement.getAsJsonObject();
        // A type entry that is missing or not a primitive fails here or on getAsString, before any
        // class lookup.
        final JsonPrimitive typeJsonPrimitive = (JsonPrimitive) jsonObject.get(TYPE);
        final Class classInstance = getSubtypeInstance(typeJsonPrimitive.getAsString(), type);
        return jsonDeserializationContext.deserialize(jsonObject.get(DATA), classInstance);
    }

    private Class<?> getSubtypeInstance(final String typeName, final Type declaredType) {
        final Class<?> declaredClass = TypeToken.get(declaredType).getRawType();
        final Class<?> classInstance;
        try {
            // Loads the class without running its static initializers, through this adapter's
            // class loader; an unknown name becomes a JsonParseException.
            classInstance = Class.forName(typeName, false, InterfaceAdapter.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e.getMessage());
        }
        // Rejects a named class that is neither the declared type nor a subtype of it, so data
        // cannot be read as an unrelated class.
        if (!declaredClass.isAssignableFrom(classInstance)) {
            throw new JsonParseException(typeName + " is not a subtype of " + declaredClass.getName());
        }
        return classInstance;
    }

    /**
     * Unlike getSubtypeInstance, this loads and initialises the class through the calling class's
     * loader and does no subtype check.
     */
    public Class getClassInstance(final String type) {
        try {
            return Class.forName(type);
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e.getMessage());
        }
    }

    @Override
    public JsonElement serialize(final Object src, final Type type, final JsonSerializationContext jsonSerializationContext) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(TYPE, src.getClass().getName());
        jsonObject.add(DATA, jsonSerializationContext.serialize(src));
        return jsonObject;
    }
}
