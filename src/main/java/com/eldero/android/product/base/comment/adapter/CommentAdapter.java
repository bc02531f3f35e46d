/*
 * Backs the comment list. It holds the CommentItem list and binds each item to a row showing
 * avatar, name, time, location, praise count, text and client label, and it forwards praise taps
 * to a listener. setComments replaces the list by reference, while addComments appends to it; both
 * then refresh the view. After a praise succeeds, addParise updates that item's count and "good"
 * flag locally, so the next bind shows the done icon and disables the button. "good" is a string
 * that counts as praised only when it equals "true".
 */
package com.eldero.android.product.base.comment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.TimeUtils;
import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.platform.utils.ViewUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.comment.mvp.CommentResult;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter{

    private Context context;
    /**
     * Starts empty, so getCount is 0 before the first load. After setComments this field is the
     * caller's list, and addComments adds to that same object.
     */
    private List<CommentResult.CommentItem> comments = new ArrayList<>();
    private PariseListener listener;

    @SuppressLint("HandlerLeak")
    public CommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Loads a circular avatar, using the default user avatar as both the placeholder and the error
     * image.
     */
    private void loadAvatar(String url, ImageView imageView) {
        new ImageRequest()
                .setImageView(imageView)
                .setUrl(url)
                .setCircular(true)
                .setPlaceholder(R.drawable.mine_user_avatar)
                .setErrorImage(R.drawable.mine_user_avatar)
                .show();
    }

    /**
     * Turns the string flag into a boolean: only exactly "true" gives true, and null or any other
     * value gives false. With no listener set, the tap does nothing.
     */
    final void onPariseClick(String good, String commentId, int position, View view) {
        if (listener != null) {
            if ("true".equals(good)) {
                listener.onParise(commentId, position, true);
            } else {
                listener.onParise(commentId, position, false);
            }
        }
    }
    /**
     * Returns the live list. The activity reads it for load-more paging and the empty-view check.
     */
    public List<CommentResult.CommentItem> getComments() {
        return comments;
    }

    public void addParise(int postion) {
        // A null or empty count is treated as 0, giving 1; "5" becomes 6. A non-numeric string
        // makes Integer.parseInt throw NumberFormatException.
        String extra = comments.get(postion).getGoodNum();
        int pariseNum = 1;
        if (extra != null && !"".equals(extra)) {
            pariseNum = Integer.parseInt(extra) + 1;
        }
        comments.get(postion).setGoodNum(pariseNum + "");
        // Marking the item as good makes getView show the done icon and disable the praise button
        // once notifyDataSetChanged rebinds the row.
        comments.get(postion).setGood("true");
        notifyDataSetChanged();
    }

    public void setPariseListener(PariseListener pariseListener) {
        this.listener = pariseListener;
    }

    public void setComments(List<CommentResult.CommentItem> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public void addComments(List<CommentResult.CommentItem> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are row positions, so they shift when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final CommentResult.CommentItem commentItem = comments.get(position);
        final  String commentId = commentItem.getCommentId();
        String imageUrl = commentItem.getNameImage();
        final String name = commentItem.getName();
        String infoTime = commentItem.getInfoTime();
        String address = commentItem.getAddress();
        final String extra = commentItem.getGoodNum();
        String context = commentItem.getContext();
        String clientType = commentItem.getClientType();

        final String good = commentItem.getGood();

        // Recycled rows keep their old contents. That is why the count, client label, praise icon
        // and enabled state are set on every branch below.
        if (contentView == null) {
            contentView = LayoutInflater.from(this.context).inflate(R.layout.comment_list_item,null);
        }
        ImageView tempHead = ViewUtils.findView(contentView,R.id.comment_item_head);
        TextView tempName = ViewUtils.findView(contentView,R.id.comment_item_name);
        TextView tempTime = ViewUtils.findView(contentView,R.id.comment_item_time);
        TextView tempAddress = ViewUtils.findView(contentView,R.id.comment_item_address);
        TextView tempExtra = ViewUtils.findView(contentView,R.id.comment_item_parisenum);
        LinearLayout tempPraise = ViewUtils.findView(contentView,R.id.comment_item_parise);
        TextView tempContext = ViewUtils.findView(contentView,R.id.comment_item_content);
        TextView tempClientType = ViewUtils.findView(contentView,R.id.comment_item_clienttype);
        ImageView tempPraiseIcon = ViewUtils.findView(contentView,R.id.comment_item_pariseimg);

        if (name != null && !"".equals(name)) {
            tempName.setText(name);
        } else {
            tempName.setText(R.string.comment_visitor);
        }

        if (infoTime != null && !"".equals(infoTime)) {
            // infoTime is parsed as a long and formatted by TimeUtils.
            String temp = TimeUtils.formatDate((Long.parseLong(infoTime)));
            tempTime.setText(temp);
        }
        tempAddress.setText(address);
        // A null or "0" count shows as blank instead of "0".
        if (extra != null && !"0".equals(extra)) {
            tempExtra.setText(extra);
        } else {
            tempExtra.setText("");
        }
        tempContext.setText(context);
        // Client type codes "2", "3" and "4" map to the iOS, Android and iPad labels; any other
        // value leaves the label blank.
        if ("2".equals(clientType)) {
            tempClientType.setText(R.string.comment_ios_client);
        } else if ("3".equals(clientType)) {
            tempClientType.setText(R.string.comment_android_client);
        } else if ("4".equals(clientType)) {
            tempClientType.setText(R.string.comment_ipad_client);
        } else {
            tempClientType.setText("");
        }

        // Disabling the praise layout blocks repeat taps on a comment that is already praised.
        if ("true".equals(good)) {
            tempPraiseIcon.setBackgroundResource(R.drawable.comment_item_parise_support_done);
            tempPraise.setEnabled(false);
        } else {
            tempPraiseIcon.setBackgroundResource(R.drawable.comment_item_parise_support);
            tempPraise.setEnabled(true);
        }
        loadAvatar(imageUrl, tempHead);

        // The listener is rebuilt on every bind so that the captured position, id and flag match
        // the row's current item.
        tempPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPariseClick(good, commentId, position, view);
            }
        });
        return contentView;
    }

    /**
     * The activity implements this callback; flag is true when the comment is already praised.
     */
    public interface PariseListener {
        public void onParise(String commentId, int posstion, boolean flag);
    }
}
