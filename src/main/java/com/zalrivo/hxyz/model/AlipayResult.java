/*
 * Copies the resultStatus, result and memo entries of a string map into fields. It exposes them
 * through getters and toString, and judges success from the status value alone.
 */
package com.zalrivo.hxyz.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null map, or one missing a key, leaves the matching field null; keys other than the three
     * known names are ignored.
     */
    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={"
                + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * True only when resultStatus is exactly the string "9000"; a null status returns false rather
     * than throwing.
     */
    public boolean isSuccess() {
        return "9000".equals(resultStatus);
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
