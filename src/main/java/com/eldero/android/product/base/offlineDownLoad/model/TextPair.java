/*
 * Read-only Serializable String key/value pair; without setters or a constructor, its fields are
 * filled only by deserialization or reflection.
 */
package com.eldero.android.product.base.offlineDownLoad.model;

import java.io.Serializable;

public class TextPair implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
