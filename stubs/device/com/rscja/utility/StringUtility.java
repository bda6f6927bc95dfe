// Stand-in for the reader SDK's hex helper (the vendor SDK is not to be had).
package com.rscja.utility;

public class StringUtility {
    public static String bytesHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X ", b & 0xFF));
        }
        return hex.toString().trim();
    }
}
