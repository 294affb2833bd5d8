/*
 * Computes MD5 digests of UTF-8 text as hexadecimal strings. md5HexText converts each byte
 * arithmetically and returns an empty string on any exception, including null input. md5HexTable
 * maps nibbles through a lookup table. A successful digest gives 32 lowercase hex characters
 * either way.
 */
package com.qihoo.srouter.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static String tag="Md5Util";
    private final static char[] HEX_UPPER_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
    private final static char[] HEX_LOWER_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static String md5HexText(String sourcestring){
        //1.输入明文
        String resultstring = "";
        try {
            //2.得到消息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sourcestring.getBytes("UTF-8"));
            byte[] digest = md.digest();
            //3.将摘要转换为十六进制字符串
            StringBuffer hexstring=new StringBuffer("");
            // Each byte becomes two characters: -1 is shifted to 255 and printed "ff", and 10 gets
            // a leading "0" before "a" so every byte stays two characters wide.
            for(int i=0; i<digest.length; i++){
                int  shortstr =digest[i];
                if(shortstr<0){shortstr+=256;}  //此处是关键，因为byte取值-128~127，而算法中要用到0~255，将byte的负数变为正数
                if(shortstr<16){hexstring.append("0");}
                hexstring.append(Integer.toHexString(shortstr));

            }
            resultstring = hexstring.toString();
        } catch (Exception e) {  }
        return resultstring;
    }
    private static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder(bytes.length*2);
        for(int i=0; i<bytes.length; i++){
            // Masking with 0xf0 and then shifting right by 4 gives the high nibble 0 to 15
            // regardless of sign, so byte 0x3C yields '3' then 'c'.
            result.append(HEX_LOWER_DIGITS[(bytes[i] & 0xf0)>>>4]);
            result.append(HEX_LOWER_DIGITS[(bytes[i] & 0x0f)]);
        }
        return result.toString();
    }

    // 失败时返回原字符串
    public static String md5HexTable(String sourcestring) {
        String midstring = sourcestring;
        try{
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sourcestring.getBytes("UTF-8"));
            byte[] digest = md.digest();
            midstring = bytesToHex(digest);
        }catch(NoSuchAlgorithmException E){

        }catch(UnsupportedEncodingException E){

        }catch(Exception E){

        }
        return midstring;
    }

}
