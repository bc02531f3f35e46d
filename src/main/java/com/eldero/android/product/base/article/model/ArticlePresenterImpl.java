/*
 * Connects the article view to four data sources, each created in the constructor: the HTML
 * loader, the favorite model, the praise loader and the info repository. Load, praise and
 * related-item requests answer through callbacks that call the view's show methods. Favorite calls
 * go straight to FavoriteModel.
 */
package com.eldero.android.product.base.article.model;

import com.eldero.android.platform.base.BasePresenterImpl;
import com.eldero.android.product.base.favorite.model.FavoriteModel;
import com.eldero.android.product.base.infolist.model.InfoContract;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;
import com.eldero.android.product.base.infolist.model.InfoRepository;
import com.eldero.android.product.base.praise.PraiseCallback;
import com.eldero.android.product.base.praise.PraiseInfo;
import com.eldero.android.product.base.praise.PraiseLoader;

import java.util.List;

public class ArticlePresenterImpl extends BasePresenterImpl<ArticleContract.ArticleView>
        implements ArticleContract.ArticlePresenter {
    private ArticleHtmlLoader loader;
    private FavoriteModel favoriteRepo;
    private PraiseLoader praiseRepo;
    private InfoRepository infoRepo;

    public ArticlePresenterImpl() {
        loader = new ArticleHtmlLoader();
        favoriteRepo = new FavoriteModel();
        praiseRepo = new PraiseLoader();
        infoRepo = new InfoRepository();
    }

    @Override
    public void load(InfoItem infoItem) {
        // Forwards the loader's outcome unchanged: success shows the parsed data with its built
        // page, and failure shows the message.
        loader.load(infoItem, new ArticleContract.LoadCallback() {
            @Override
            public void onLoaded(ArticleData articleData, String html) {
                view.showContent(articleData, html);
            }

            @Override
            public void onFailed(String s) {
                view.showError(s);
            }
        });
    }

    @Override
    public void checkFavorite(String infoId) {
        // isFavorite's result is shown within the same call, without a callback.
        view.showFavorite(favoriteRepo.isFavorite(infoId));
    }

    @Override
    public void loadPraise(String infoId, String resourceId, int type) {
        // Only the comment count of the praise info is used; onPraised and onError do nothing
        // here.
        praiseRepo.loadPraiseInfo(infoId, resourceId, type, new PraiseCallback() {

            @Override
            public void onPraised() {

            }

            @Override
            public void onInfoLoaded(PraiseInfo praiseInfo) {
                String commentNum = praiseInfo.getCommentnum();
                // A null, empty or "0" count is not shown at all, while a count such as "12" is
                // passed on as is.
                if (commentNum != null && !"".equals(commentNum) && !"0".equals(commentNum)) {
                    view.showCommentCount(praiseInfo.getCommentnum());
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    public void addFavorite(InfoItem infoItem) {
        favoriteRepo.addFavorite(infoItem);
    }

    @Override
    public void removeFavorite(String infoId) {
        favoriteRepo.removeFavorite(infoId);
    }

    @Override
    public void loadRelated(String resourceId) {
        // Fetches the item for resourceId with an empty second argument. Only a single item or an
        // error reaches the view, and list and badge results are dropped.
        infoRepo.fetchInfoDetail(resourceId, "", new InfoContract.InfoCallback() {
            @Override
            public void onItem(InfoItem infoItem) {
                view.showInfo(infoItem);
            }

            @Override
            public void onList(List<InfoItem> list) {
            }

            @Override
            public void onBadge(String s) {
            }

            @Override
            public void onError(String s) {
                view.showError(s);
            }
        });
    }
}
