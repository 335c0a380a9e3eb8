/*
 * String helpers covering emptiness checks, null-tolerant equality, URL matching and trimming, and
 * a four-digit random code. It also encodes string lists as Base64 for preferences.
 * Base64List2String and Base64String2List are inverses: Java object serialization to bytes, then
 * android.util.Base64 with DEFAULT flags, and back again.
 */
package com.kepler.jx.sdk.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class StringUtil {
    public static boolean isEmpty(String[] strs) {
        return strs == null || strs.length == 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null or zero-length text; text made only of whitespace counts as not empty.
     */
    public static boolean isNull(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        } else if (url.equals("")) {
            return true;
        }
        return false;
    }


    public static boolean startsWithNoCoreHttp(String startWith, String url) {
        if (isNull(url)) {
            return false;
        }
        if (url.startsWith(startWith)) {
            return true;
        }
        if (url.startsWith("http:")) {
            String urlTemp = url.replace("http:", "https:");
            return urlTemp.startsWith(startWith);
        } else if (url.startsWith("https:")) {
            String urlTemp = url.replace("https:", "http:");
            return urlTemp.startsWith(startWith);
        } else {
            String urlTemp = "http://" + url;
            if (urlTemp.startsWith(startWith)) {
                return true;
            }
            urlTemp = "https://" + url;
            return urlTemp.startsWith(startWith);
        }

    }

    /**
     * Cuts the query, or the fragment when there is no query: "a/b.html?x=1#y" gives "a/b.html".
     * "a#b?c" gives "a#b" because '?' is searched first. A '?' or '#' at index 0 is not cut,
     * because the test is index > 0.
     */
    public static String getPathUrl(String url) {
        if (isNull(url)) {
            return url;
        }

        int index = url.indexOf("?");
        if (index > 0) {
            return url.substring(0, index);
        }

        index = url.indexOf("#");
        if (index > 0) {
            return url.substring(0, index);
        }

        return url;
    }

    public static String Base64List2String(List<String> sls) throws IOException
    {
        // 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。
       ByteArrayOutputStream baos = new ByteArrayOutputStream();
         // 然后将得到的字符数据装载到ObjectOutputStream
       ObjectOutputStream oos = null;
           oos = new ObjectOutputStream( baos);
       // writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它。
       oos.writeObject(sls);
       // 最后，用Base64.encode将字节文件转换成Base64编码保存在String中
       String compressStr = new String(android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT));
       oos.close();
       return compressStr;

    }
    /**
     * Decoding needs the serialized list class to be loadable, else ClassNotFoundException is
     * thrown; the result is cast without checking its elements.
     */
    public static List<String> Base64String2List(String sls) throws StreamCorruptedException, IOException, ClassNotFoundException
    {
          // 对Base64字符串进行解码
           byte[] compressBytes =
                   android.util.Base64.decode(sls.getBytes(), android.util.Base64.DEFAULT);
           ByteArrayInputStream bais = new ByteArrayInputStream(compressBytes);
           // 用ObjectInputStream读出序列化的列表
           ObjectInputStream ois=null;

        ois = new ObjectInputStream( bais);
           @SuppressWarnings("unchecked")
        List<String> s = (List<String>) ois.readObject();
           ois.close();
       return  s;
    }

    /**
     * Both null gives true through the reference check. Only a null first argument is tested here;
     * a null second argument reaches equals and gives false.
     */
    public static boolean equals(String obj1, String obj2) {
        if(obj2 == obj1){
            return true;
        }
        if(obj1 == null && obj2 != null){
            return false;
        }
        if(obj1.equals(obj2)){
            return true;
        }
        return false;
    }

    /**
     * Math.random() lies in [0, 1), so the cast gives 1000 to 10999, and anything above 9999 is
     * drawn again. Each draw succeeds with chance 0.9, and results are uniform over 1000 to 9999.
     */
    public static int getInt4() {
        int random = (int) (Math.random() * 10000 + 1000);
        if (random < 1000 || random > 9999) {
            return getInt4();
        } else {
            return random;
        }
    }
}
