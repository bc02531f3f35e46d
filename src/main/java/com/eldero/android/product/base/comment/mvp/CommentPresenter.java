/*
 * Turns comment-screen actions into repository calls and routes each asynchronous result to the
 * attached view. The constructor creates three collaborators that every call shares:
 * CommentRepository for listing and posting comments, UserRepository for the login id sent with a
 * new comment, and PraiseLoader for praise. Each callback uses the inherited view field at the
 * moment the response arrives, not at the moment the request was made.
 */
package com.eldero.android.product.base.comment.mvp;

import com.eldero.android.platform.base.BasePresenterImpl;
import com.eldero.android.product.base.praise.PraiseCallback;
import com.eldero.android.product.base.praise.PraiseInfo;
import com.eldero.android.product.base.praise.PraiseLoader;
import com.eldero.android.product.base.user.mvp.UserInfo;
import com.eldero.android.product.base.user.mvp.UserRepository;

import java.util.List;

public class CommentPresenter extends BasePresenterImpl<CommentContract.CommentViewContract>
        implements CommentContract.CommentPresenterContract {

    private CommentRepository repository;
    private UserRepository userRepository;
    private PraiseLoader praiseRepository;

    public CommentPresenter() {
        repository = new CommentRepository();
        userRepository = new UserRepository();
        praiseRepository = new PraiseLoader();
    }

    @Override
    public void praise(String titleid, String resourceid, int type, final int position) {
        praiseRepository.submitPraise(titleid, resourceid, type, new PraiseCallback() {
            @Override
            public void onInfoLoaded(PraiseInfo praiseInfo) {

            }

            @Override
            public void onPraised() {
                view.showPraiseCount(position);
            }

            @Override
            public void onError(String message) {
                view.showError(message);
            }
        });
    }

    @Override
    public void loadComments(String titleid, String resourceid, String infotime) {
        // An empty comment id and action 0 request the first page. An empty or null list goes to
        // showCommentError with an empty message, the same channel a network failure uses, so the
        // view shows its error state in both cases.
        repository.loadComments(titleid, resourceid, "", infotime, 0, new CommentContract.CommentCallback() {
            @Override
            public void onSubmitted(String result) {

            }

            @Override
            public void onLoaded(List<CommentResult.CommentItem> commentList) {
                if (commentList != null && commentList.size() > 0) {
                    view.showComments(commentList);
                } else {
                    view.showCommentError("");
                }
            }

            @Override
            public void onFailed(String message) {
                view.showCommentError(message);
            }
        });
    }

    @Override
    public void reloadComments(String titleid, String resourceid, String commentid, String infotime) {
        // Passes the given comment id and action 1 to fetch a further page. Unlike the first load,
        // the list goes to appendComments without a size or null check, and failures go to
        // showLoadMoreError.
        repository.loadComments(titleid, resourceid, commentid, infotime, 1, new CommentContract.CommentCallback() {
            @Override
            public void onSubmitted(String result) {

            }

            @Override
            public void onLoaded(List<CommentResult.CommentItem> commentList) {
                view.appendComments(commentList);
            }

            @Override
            public void onFailed(String message) {
                view.showLoadMoreError(message);
            }
        });
    }

    @Override
    public void submitComment(String titleid, String resourceid, String context, String address, String clientType) {

        // With no saved user, the login id stays an empty string and the request is still sent.
        UserInfo userInfo = userRepository.getSavedUser();
        String lgname = "";
        if (userInfo != null) {
            lgname = userInfo.getLoginid();
        }

        repository.submitComment(titleid, resourceid, context, address, lgname, clientType, new CommentContract.CommentCallback() {
            @Override
            public void onSubmitted(String result) {
                // The repository passes the server's autoaudit value here. "true" makes the view
                // reload the list, "false" shows a pending-review message without reloading, and
                // any other value shows nothing.
                if ("true".equals(result)) {
                    view.showSubmitResult("", true);
                } else if ("false".equals(result)) {
                    view.showSubmitResult("评论成功，待审核", false);
                }
            }

            @Override
            public void onLoaded(List<CommentResult.CommentItem> commentList) {

            }

            @Override
            public void onFailed(String message) {
                view.showError(message);
            }
        });
    }
}
