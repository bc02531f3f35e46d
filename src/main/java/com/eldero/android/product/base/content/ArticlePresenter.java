/*
 * Links the article view to ArticleLoader. loadArticle starts a load and relays its result to the
 * inherited view field: content and data go to showContent, and any message goes to showError.
 */
package com.eldero.android.product.base.content;

import com.eldero.android.platform.base.BasePresenterImpl;
import com.eldero.android.product.base.article.model.ArticleData;

/**
 * 文章
 */
public class ArticlePresenter extends BasePresenterImpl<ArticleContract.View> implements ArticleContract.Presenter {

    private ArticleLoader loader;

    public ArticlePresenter() {
        // One loader is made per presenter and reused for every loadArticle call.
        loader = new ArticleLoader();
    }

    @Override
    public void loadArticle(String infoId) {
        loader.load(infoId, new ArticleContract.LoadCallback() {
            @Override
            public void onContentReady(ArticleData data, String content) {
                // The view field is read when the request completes, not when loadArticle was
                // called.
                view.showContent(data,content);
            }

            @Override
            public void onError(String message) {
                view.showError(message);
            }
        });
    }
}
