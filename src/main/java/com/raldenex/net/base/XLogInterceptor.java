/*
 * Makes logged traffic readable. A response body that does not parse as a JSON object is decrypted
 * before logging. Any logged entry whose text contains APIDATA is printed twice: once raw, then
 * with APIDATA URL-decoded and decrypted.
 */
package com.raldenex.net.base;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldenex.libs.a.AesUtils;
import com.raldenex.net.retrofit2.interceptor.LogInterceptor;
import com.raldenex.utils.AppLog;

import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

public class XLogInterceptor extends LogInterceptor {
    @Override
    protected String logResponse(String result) {
        // If decryption also fails, the original text is logged unchanged.
        String temp = result;
        try {
            JsonParser parser = new JsonParser();
            //返回值没有APIDATA.直接处理
            parser.parse(result).getAsJsonObject();
        }catch (Exception e){
            //返回值可能被处理过，对APIDATA解码后再处理
            try {
                temp = AesUtils.decryptDES(result);
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }
        return temp;
    }

    @Override
    protected void logPrint(TreeMap<String, Object> treeMap) {
        for (Map.Entry<String, Object> entry : treeMap.entrySet()) {
            // Matched on the entry's text, so a value like {"APIDATA":"..."} produces a raw line
            // and a decrypted line.
            if(entry.getValue().toString().contains("APIDATA")){
                AppLog.d(AppLog.T.API, entry.getKey() +":\n\t" +  entry.getValue().toString());
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = parser.parse(entry.getValue().toString()).getAsJsonObject();
                    // Form values arrive percent-encoded, so they are decoded with
                    // LogInterceptor's UTF8 charset before decryption.
                    String aesData = URLDecoder.decode(jsonObject.get("APIDATA").getAsString(), UTF8.name());

                    AppLog.d(AppLog.T.API, entry.getKey() +":\n\t" +  AesUtils.decryptDES(aesData));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                AppLog.d(AppLog.T.API, entry.getKey() + ":\n\t" + entry.getValue().toString());
            }
        }
    }
}
