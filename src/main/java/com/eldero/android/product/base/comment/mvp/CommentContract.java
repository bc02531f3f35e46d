/*
 * Groups the interfaces that link the comment screen's parts. The presenter takes user actions
 * (praise, first load, paged load and submit) and passes them to the repository. The repository
 * answers through CommentCallback, and the presenter then calls the view. CommentCallback carries
 * all three outcomes in one interface, and the presenter's implementations leave empty the methods
 * they do not need.
 */
package com.eldero.android.product.base.comment.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

public class CommentContract {

    public interface CommentViewContract extends BaseView {
        /**
         * Receives the list position of the praised item, not a count, so the view knows which row
         * to update.
         */
        void showPraiseCount(int position);

        void showComments(List<CommentResult.CommentItem> comments);

        void appendComments(List<CommentResult.CommentItem> comments);

        void showError(String message);

        void showCommentError(String message);

        void showLoadMoreError(String message);

        void showSubmitResult(String msg, boolean reload);
    }

    public interface CommentPresenterContract extends BasePresenter<CommentViewContract> {
        void praise(String titleid, String resourceid, int type, int position);

        void loadComments(String titleid, String resourceid, String infotime);

        void reloadComments(String titleid, String resourceid, String commentid, String infotime);

        void submitComment(String titleid, String resourceid, String context, String address, String clientType);
    }

    public interface CommentCallback {
        void onSubmitted(String result);

        void onLoaded(List<CommentResult.CommentItem> commentList);

        void onFailed(String message);
    }
}
