/*
 * Builds request signing values: a timestamp string in milliseconds, a random token, and an
 * uppercase MD5 signature over the sorted parameters plus a key from C_CommonUtils. getSignature
 * logs each pair and the result, padded by getCutLineLength into aligned columns.
 */
package utils;

import NDK.C_CommonUtils;

import java.util.Arrays;
import java.util.HashMap;

import org.xutils.common.util.MD5;

public class SignatureUtil {
    private static final String TAG = "SignatureUtil";

    public static String GetTimeStamp(){
        long timeStamp = System.currentTimeMillis();
        return String.valueOf(timeStamp);
    }
    /**
     * Each of the LEN characters is drawn on its own from a 48-character alphabet.
     * Math.random()*48 truncates to an index from 0 to 47, and a LEN of 0 or less gives an empty
     * string.
     */
    public static String GetRandom(int LEN){
        String random= "";
        String digits = "ABCDEFGHJKMNPQRSTWXYZabcdefhijkmnprstwxyz2345678";
        for (int i = 0; i<LEN; i++){
            random = random + digits.charAt((int)(Math.random()*digits.length()));
        }
        return random;
    }

    /**
     * Keys are sorted in String order and joined as key=value with no separator, then key= and the
     * secret are appended. For example, {b=2, a=1} hashes a=1b=2key=.... An empty map hashes only
     * the key part, and a null value throws at toString.
     */
    public static String getSignature(HashMap<String,String>hashmap){
        String finalString = "";
        if(hashmap.size() > 0){
            Object[] key_arr = hashmap.keySet().toArray();
            Arrays.sort(key_arr);
            for (Object key:key_arr){
                Object value = hashmap.get(key);
                finalString += key.toString()+"="+value.toString();
                MyLogUtils.e(TAG,"------" + key.toString() + getCutLineLength(key.toString()) + value.toString() + "\n");
            }
        }

        //拼接商户的KEY
        String md5 = MD5.md5(finalString+"key="+C_CommonUtils.getKey()).toUpperCase();
        MyLogUtils.e(TAG,"------Signature" + getCutLineLength(md5) + md5 + "\n");
        return md5;
    }

    /**
     * Returns 50 minus the text length in dashes, or five dashes once the text reaches 50
     * characters. A 32-character MD5 gets 18.
     */
    private static String getCutLineLength(String value){
        String cutLine = "";
        int total = 50;
        int num  =  total - value.length();
        if(num > 0){
            for (int i = 0;i<num;i++){
                cutLine +=  "-";
            }
        }else{
            cutLine = "-----";
        }
        return cutLine;
    }
}
