/*
 * Groups the article screen's MVP interfaces. The presenter loads data and drives the view's show
 * methods, and LoadCallback is how ArticleHtmlLoader hands back either the parsed data with its
 * built page or a failure message.
 */
package com.eldero.android.product.base.article.model;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;

public class ArticleContract {
    public interface ArticleView extends BaseView {
        void showContent(ArticleData articleData, String html);

        void showInfo(InfoItem infoItem);

        void showCommentCount(String commentCount);

        void showError(String message);

        void showFavorite(boolean isFavorite);
    }

    public interface ArticlePresenter extends BasePresenter<ArticleView> {
        void load(InfoItem infoItem);
        void checkFavorite(String infoId);
        void loadPraise(String infoId, String resourceId, int type);
        void addFavorite(InfoItem infoItem);
        void removeFavorite(String infoId);
        void loadRelated(String resourceId);
    }

    /**
     * ArticleHtmlLoader calls exactly one of these for each request that succeeds or errors, and
     * calls neither for a cancelled one.
     */
    public interface LoadCallback {
        void onLoaded(ArticleData articleData, String html);

        void onFailed(String s);
    }
}
