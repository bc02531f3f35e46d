package com.eldero.android.product.base.content;

import com.eldero.android.platform.base.BasePresenterImpl;
import com.eldero.android.product.base.article.model.ArticleData;

/**
 * 文章
 */
public class ArticlePresenter extends BasePresenterImpl<ArticleContract.View2> implements ArticleContract.Presenter {

    private ArticleLoader loader;

    public ArticlePresenter() {
        loader = new ArticleLoader();
    }

    @Override
    public void loadArticle(String infoId) {
        loader.load(infoId, new ArticleContract.Callback2() {
            @Override
            public void onContentReady(ArticleData data, String content) {
                view.showContent(data,content);
            }

            @Override
            public void onError(String test) {
                view.showError(test);
            }
        });
    }
}
