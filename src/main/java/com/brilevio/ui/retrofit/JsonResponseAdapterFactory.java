/*
 * A Gson type-adapter factory that lets JsonResponse types be read from replies that are not JSON
 * objects. For JsonResponse subtypes it wraps Gson's normal adapter. Objects and writes pass
 * straight through, and JSON null stays null. Any other body becomes a fresh instance whose status
 * message holds the raw tokens and whose status is -1, which ApiCallback and JsonResponseCallback
 * route to failure.
 */
package com.brilevio.ui.retrofit;

import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class JsonResponseAdapterFactory implements TypeAdapterFactory {


    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> clz = type.getRawType();
        JsonResponseAdapter adapter = null;
        if (JsonResponse.class.isAssignableFrom(clz)) {
            // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would
            // otherwise use, and create is not re-entered.
            TypeAdapter<T> adapterDelegate = gson.getDelegateAdapter(this, type);
            adapter = new JsonResponseAdapter<>(clz, adapterDelegate);
        }
        // Returning null tells Gson this factory does not handle the type, so every
        // non-JsonResponse type keeps its usual adapter.
        return adapter;
    }

    private static class JsonResponseAdapter<T> extends TypeAdapter<T> {

        private Class<? super T> clz;
        private TypeAdapter<T> delegateAdapter;

        JsonResponseAdapter(Class<? super T> clz, TypeAdapter<T> delegateAdapter) {
            this.clz = clz;
            this.delegateAdapter = delegateAdapter;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            delegateAdapter.write(out, value);
        }

        @Override
        public T read(JsonReader in) throws IOException {
            // Lenient mode accepts unquoted words and several top-level values, which a plain-text
            // body needs.
            in.setLenient(true);
            T res;
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                res = null;
            } else if (in.peek() == JsonToken.BEGIN_OBJECT) {
                res = delegateAdapter.read(in);
            } else {//not a JSON object - convert the response to a string

                try {
                    // Requires an accessible no-argument constructor; if instantiation fails, read
                    // returns null.
                    @SuppressWarnings("unchecked")
                    T tmp = (T) clz.newInstance();
                    res = tmp;
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    res = null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    res = null;
                }
                if (res != null) {//if we're able to instantiate an object of T (JsonResponse)
                    //consume the remaining tokens and concatenate to a string
                    StringBuilder builder = new StringBuilder();
                    // Each token is followed by one space, so a body of Service unavailable gives
                    // the status message "Service unavailable " with a trailing space.
                    while (in.peek() != JsonToken.END_DOCUMENT) {
                        builder.append(in.nextString());
                        builder.append(" ");
                    }
                    ((JsonResponse) res).setStatusMessage(builder.toString());
                    ((JsonResponse) res).setStatus(-1);//mark as non success
                }
            }
            return res;
        }
    }
}
