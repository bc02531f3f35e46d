package com.eldero.android.product.base.comment.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

public class CommentContract {

    public interface CommentViewContract extends BaseView {
        void showPraiseCount(int count);

        void showComments(List<CommentResult.CommentItem> comments);

        void appendComments(List<CommentResult.CommentItem> comments);

        void showError(String common);

        void showCommentError(String common);

        void showLoadMoreError(String common);

        void showSubmitResult(String msg, boolean isAllowEmpty);
    }

    public interface CommentPresenterContract extends BasePresenter<CommentViewContract> {
        void praise(String titleid, String resourceid, int type, int count);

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
