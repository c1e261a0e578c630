/*
 * Builds a Gson instance with IdTypeAdapter registered for the nested Id type, then serializes one
 * Id through it. The builder serializes nulls, names fields in upper camel case, pretty-prints,
 * and sets version 1.0, so fields marked @Since with a higher version are skipped. Because the
 * adapter is registered for Id, Gson sends every Id value through IdTypeAdapter in both directions
 * instead of reflecting over its fields.
 */
package com.pririrex.tailbox.bean;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DateFormat;

public class GsonConverter
{
    private Type genericType;

    public static void main(String[] args)
    {
        // setDateFormat(DateFormat.LONG) makes any Date field use the locale's long date style.
        final Gson gson = new GsonBuilder().registerTypeAdapter(Id.class, new IdTypeAdapter())
                .serializeNulls()
                .setDateFormat(DateFormat.LONG)
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setPrettyPrinting()
                .setVersion(1.0)
                .create();

        final Id id = new Id();
        gson.toJson(id, Id.class);
    }

    public static class Id implements Serializable
    {
        private static final long serialVersionUID = -7698012176465651638L;
    }

    public static class IdTypeAdapter implements JsonSerializer<Id>, JsonDeserializer<Id>
    {
        @Override
        public Id deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            return null;
        }

        @Override
        public JsonElement serialize(Id src, Type typeOfSrc, JsonSerializationContext context)
        {
            return null;
        }
    }
}
