/*
 * Empty Serializable type with no fields or methods of its own.
 */
package com.eldero.android.product.base.article.model;

import java.io.Serializable;

public class ArticleSerializable implements Serializable {
}
