/*
 * Wraps a finished call's body, response headers and result code, and maps result codes to Chinese
 * messages for display. Negative codes are local failures set by the networking code. Positive
 * codes are HTTP or server statuses.
 */
package com.kepler.jx.sdk.net1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetResponse {
    /**
     * Filled only by the static block below. That block runs after this field's initializer
     * because static initializers execute in source order.
     */
    static HashMap<Integer, String> resCode = new HashMap<Integer, String>();

    public static String getResString(int key) {
        if (resCode.containsKey(key)) {
            return resCode.get(key);
        } else {
            // Codes without an entry fall back here. -1004, -1005 and -1007 are defined but not in
            // the table, so getResString(-1005) returns "未知错误：-1005".
            return "未知错误：" + key;
        }
    }

    public static final int NetLinker_Err_UnsupportedEncodingException = -1000;
    public static final int NetLinker_Err_ClientProtocolException = -1001;
    public static final int NetLinker_Err_IOException = -1002;
    public static final int parseErr = -1007;

    public static final int NetLinker_Err_NetException = -1003;
    public static final int NetLinker_Err_Not_200 = -1004;
    public static final int NetLinker_Err_NoSuchAlgorithmException = -1005;
    public static final int NetLinker_Err_Context_null = -1006;

    public static final int NetLinker_Err_NoNetwork = -1100;


    public static final int NetLinker_Err_Not_200_400 = 400;//服务器不理解请求的语法
    public static final int NetLinker_Err_Not_200_401 = 401;//身份验证失败
    public static final int NetLinker_Err_Not_200_403 = 403;//服务器拒绝请求
    public static final int NetLinker_Err_Not_200_404 = 404;//服务器找不到请求的接口

    public static final int NetLinker_Err_Not_200_900 = 900;//其他扩展错误描述
    public static final int NetLinker_Err_Not_200_901 = 901;//操作失败
    public static final int NetLinker_Err_Not_200_902 = 902;//系统错误


    static {
        resCode.put(NetLinker_Err_Context_null, "数据返回空");
        resCode.put(NetLinker_Err_NoNetwork, "网络环境出错");
        resCode.put(NetLinker_Err_UnsupportedEncodingException, "编码出错");
        resCode.put(NetLinker_Err_ClientProtocolException, "协议出错");
        resCode.put(NetLinker_Err_IOException, "IO异常");


        resCode.put(NetLinker_Err_NetException, "网络异常");
        resCode.put(NetLinker_Err_Not_200_400, "服务器不理解请求语法");
        resCode.put(NetLinker_Err_Not_200_401, "身份验证失败");
        resCode.put(NetLinker_Err_Not_200_403, "服务器拒绝请求");
        resCode.put(NetLinker_Err_Not_200_404, "服务器找不到请求的接口");

        resCode.put(NetLinker_Err_Not_200_900, "其他扩展错误描述");
        resCode.put(NetLinker_Err_Not_200_901, "操作失败");
        resCode.put(NetLinker_Err_Not_200_902, "系统错误");
    }

    private int _result;
    private String resp;
    private Map<String, List<String>> _responseHeaders;

    public NetResponse(String resp, Map<String, List<String>> headerMa, int result) {
        this.resp = resp;
        this._responseHeaders = headerMa;
        this._result = result;
    }

    public int getResultCode() {
        return _result;
    }

    public String getResp() {
        return resp;
    }

    /**
     * Both URL getters return null whatever the response holds.
     */
    public String getBaseUrl() {
        return null;
    }

    public String getHistoryUrl() {
        return null;
    }

    /**
     * Returns null when no header map was given or the key is absent.
     */
    public List<String> getHeaderByKey(String key) {
        if (_responseHeaders != null) {
            return _responseHeaders.get(key);
        }
        return null;
    }

    /**
     * Marked transient, so Java serialization and any serializer that honors the modifier skip it.
     */
    transient Object reqTag;

    public Object getReqTag() {
        return reqTag;
    }


    /**
     * Returns this so the tag can be set in a chained call.
     */
    public NetResponse setReqTag(Object reqTag) {
        this.reqTag = reqTag;
        return this;
    }
}
