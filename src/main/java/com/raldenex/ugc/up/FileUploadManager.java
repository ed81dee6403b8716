package com.raldenex.ugc.up;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldenex.libs.a.AesUtils;
import com.raldenex.net.base.XHttp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads to the app's server: a multipart POST of the file (field "file") to v1/upload; the
 * answer is the usual AES envelope with data {"url": ...}.
 */
public class FileUploadManager {
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * Uploads the file and returns its URL; blocks, so call it off the main thread. Throws when
     * the file is missing, the network fails or the server refuses.
     */
    public static String uploadMotionPic(String localPath, String cacheDir, boolean isVideo) throws Exception {
        File file = new File(localPath);
        if (!file.isFile()) throw new FileNotFoundException(localPath);
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) type = isVideo ? "video/mp4" : "image/jpeg";
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file))
                .build();
        Request request = new Request.Builder().url(XHttp.getAPIURL() + "upload").post(body).build();
        try (Response response = sClient.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("上传失败(" + response.code() + ")");
            JsonObject env = JsonParser.parseString(AesUtils.decryptDES(response.body().string())).getAsJsonObject();
            if (env.get("result").getAsInt() != 0) throw new IOException(env.get("msg").getAsString());
            return env.getAsJsonObject("data").get("url").getAsString();
        }
    }
}
