/*
 * Defines the article screen's presenter and view, and the callback the loader reports through. A
 * load either delivers article data with ready-made page content, or delivers an error message.
 */
package com.eldero.android.product.base.content;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.article.model.ArticleData;

public class ArticleContract {

	public interface Presenter extends BasePresenter<View> {
		void loadArticle(String infoId);
	}

	public interface View extends BaseView {
		void showContent(ArticleData data, String content);
		void showError(String message);
	}

	public interface LoadCallback {
		void onContentReady(ArticleData data, String content);
		void onError(String message);
	}

}
