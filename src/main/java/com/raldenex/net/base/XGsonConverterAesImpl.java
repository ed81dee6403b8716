/*
 * Encrypting Gson converter for the custom Retrofit stack. A request object is serialized to JSON,
 * encrypted and sent as the single form field APIDATA. A response is decrypted when its content
 * type is missing or plain text. It is then either parsed straight into a declared XResponse type,
 * or rebuilt as an XResponse from its result, msg and data fields.
 */
package com.raldenex.net.base;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.raldenex.libs.a.AesUtils;
import com.raldenex.net.retrofit2.converter.RtGsonConverterDefaultImpl;
import com.raldenex.utils.AppLog;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class XGsonConverterAesImpl extends RtGsonConverterDefaultImpl {
    @Override
    public Map<String, String> convertFormData(Object object, Gson gson, Annotation[] parameterAnnotations, Type typeT) {
        Map<String, String> tempMap = new HashMap<>();
        String str;
        try {
            str = gson.toJson(object);
            // For example {"page":1} is serialized, then encrypted, and only the encrypted text is
            // sent under the key APIDATA.
            str = AesUtils.encryptDES(str);
            tempMap.put("APIDATA", str);
            AppLog.d(AppLog.T.API,"request raw object:\n\t" + gson.toJson(object) );
            AppLog.d(AppLog.T.API,"request APIDATA object:\n\t" + str );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempMap;
    }

    private Map<String, String> toMap(Map oriMap) {
        Map tempMap = new HashMap<>();
        Set<Map.Entry> temp = oriMap.entrySet();
        for (Map.Entry entry : temp) {
            if (entry.getValue() != null) {
                tempMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return tempMap;
    }

    @Override
    public <T> T convertResponseData(Gson gson, TypeAdapter<T> adapter, Annotation[] annotations, ResponseBody value, Type typeT) throws IOException {
        String rawData = value.string();
        String responseData = rawData;
        try {
            // JSON content is left as it is; a missing type or a plain/text subtype is treated as
            // encrypted.
            if (value.contentType() == null
                    || "text".equals(value.contentType().subtype())
                    || "plain".equals(value.contentType().subtype())) {
                //默认AES解密
                responseData = AesUtils.decryptDES(responseData);
            } else if ("json".equals(value.contentType().subtype())) {
                //兼容返回是json格式的反应
            }
        } catch (Exception e) {
            // printException always throws an IOException, so a failed decryption here ends the
            // conversion.
            printException(e);
        }
        // When the declared type is itself an XResponse subtype, the adapter parses the whole
        // decrypted text, as the comment below notes.
        if (typeT instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) typeT;
            if (pt.getRawType() instanceof Class &&
                    XResponse.class.isAssignableFrom((Class) pt.getRawType())) {
                //此处需要处理已经包装好的response,直接转换成bean
                AppLog.d(AppLog.T.API,"response decode string:\n\t" + responseData );
                return adapter.fromJson(responseData);
            }
        }
        // Otherwise the declared type is only the payload, and the XResponse built here is
        // returned through an unchecked cast, so callers such as XCallback see an XResponse body.
        XResponse<T> response = new XResponse<>();
        JsonObject resJO = null;
        //尝试不解析APIDATA直接取值
        AppLog.d(AppLog.T.API,"response raw object:\n\t" + rawData );
        try{
            resJO = new JsonParser().parse(responseData).getAsJsonObject();
        }catch (Exception e){
            // Text that is not a JSON object is decrypted once more before parsing; if that also
            // fails, resJO stays null.
            try {
                String temp = AesUtils.decryptDES(responseData);
                AppLog.d(AppLog.T.API,"response decode string:\n\t" + temp );
                resJO = new JsonParser().parse(temp).getAsJsonObject();
            }catch (Exception e1){
            }
        }
        if(resJO == null){
            throw new IOException("错误的接口格式");
        }
        AppLog.d(AppLog.T.API,"request json object:\n\t" + resJO );
        if (resJO.has("result")) {
            response.setResult(resJO.get("result").getAsString());
        }
        if (resJO.has("msg")) {
            response.setMsg(resJO.get("msg").getAsString());
        }
        if (resJO.has("data")) {
            // For String the data is kept as raw JSON text, so a data of {"a":1} stays that text,
            // and a JSON string "abc" keeps its quotes.
            if(typeT == String.class){
                response.setData((T)resJO.get("data").toString());
            }else {
                response.setData(adapter.fromJson(resJO.get("data").toString()));
            }
        }
        return (T) response;
    }

    @Override
    public RequestBody convertRequestBody(Gson gson, TypeAdapter adapter, Annotation[] parameterAnnotations, Object object, Type typeT) throws IOException {
        return null;
    }

    /**
     * Never returns normally: JSON parse errors and all other errors both become IOException.
     */
    private void printException(Exception e) throws IOException {
        e.printStackTrace();
        if (e instanceof JsonParseException) {
            throw new IOException("json parse exception");
        } else {
            throw new IOException("unKnow exception");
        }
    }
}
