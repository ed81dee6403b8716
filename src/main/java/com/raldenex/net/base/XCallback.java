/*
 * Turns a Retrofit response or thrown error into one of three callbacks that subclasses implement:
 * onSuccess, onErrCode or onFailure. A non-200 HTTP code or a thrown error goes to onFailure. An
 * XResponse body is split on its result field, where "0" means success. Any other non-null body
 * goes straight to onSuccess. The subclass's own type argument, read by reflection, decides
 * whether callbacks get the whole XResponse or only its data.
 */
package com.raldenex.net.base;

import android.text.TextUtils;

import com.raldenex.net.retrofit2.adapter.RtCallback;
import com.raldenex.utils.ToastUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Response;

@SuppressWarnings("unused")
public abstract class XCallback<T> implements RtCallback<T> {

    @Override
    public void call(Response<T> response) {
        if (response.code() != 200) {
            onFailure("错误码:" + response.code() + "," + response.message());
        } else if (response.body() instanceof XResponse) {
            XResponse<T> res = (XResponse<T>) response.body();
            // For an anonymous new XCallback<XResponse<User>>(){} this is a ParameterizedType with
            // raw type XResponse, so the wrapper itself is passed on; for XCallback<User> it is
            // the Class User, so only getData() is passed.
            Type superType = getSuperclassTypeParameter(getClass());

            if (res == null) {
                onErrCode("-1", "未返回数据", null);
            } else if ("0".equals(res.getResult())) {
                //request success
                if (superType != null && superType instanceof ParameterizedType) {
                    Type rawType = ((ParameterizedType) superType).getRawType();
                    if (XResponse.class == rawType) {
                        onSuccess((T) res);
                    } else {
                        onSuccess(res.getData());
                    }
                } else {
                    onSuccess(res.getData());
                }
            } else {
                //request error
                if (("401".equals(res.getResult()) || "1100".equals(res.getResult()))
                        && autoJumpLogin()) {
                    ToastUtils.show("授权错误，重新登录");
                    XConfig.toLoginAgain();
                } else {
                    if (superType != null && superType instanceof ParameterizedType) {
                        Type rawType = ((ParameterizedType) superType).getRawType();
                        if (XResponse.class == rawType) {
                            onErrCode(res.getResult(), res.getMsg(), (T) res);
                        } else {
                            onErrCode(res.getResult(), res.getMsg(), res.getData());
                        }
                    } else {
                        onErrCode(res.getResult(), res.getMsg(), res.getData());
                    }
                }
            }
        } else {
            // Bodies that are not XResponse carry no result code, so any non-null body counts as
            // success.
            if (response.body() != null)
                onSuccess(response.body());
            else
                onFailure("server no data back");
        }
    }

    @Override
    public void call(Throwable t) {
        // Exceptions built without a message fall back to toString(), which still gives the
        // exception class name.
        onFailure(TextUtils.isEmpty(t.getMessage()) ? t.toString() : t.getMessage());
    }

    public abstract void onSuccess(T data);

    public abstract void onErrCode(String result, String msg, T data);

    public abstract void onFailure(String message);

    /**
     * Reads only the direct superclass, so a subclass that extends a non-generic class gets
     * Object.class; reflection errors give null, and callers then pass getData().
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        try {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                return Object.class;
            }
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Override to return false to receive 401 and 1100 through onErrCode instead.
     */
    public boolean autoJumpLogin() {
        return true;
    }
}
