/*
 * Feeds a ListView of information items, choosing one of fifteen row layouts per item from its
 * list type string and whether it has an image. It then binds title, time, source, images, a video
 * player or audio controls into that layout. getView first calls getItemViewType, which also
 * reloads the image-loading flag that loadImage and loadThumbnail read. It then splits the
 * comma-separated image field and fills a holder cached on the row. Audio rows share one static
 * MediaPlayer: a tap runs startAudio and then playAudio, which creates, swaps, pauses or resumes
 * the player while tracking playingIndex, playState and each item's isVideoShow flag, and the next
 * redraw of the flagged row restarts the one-second progress timer on its time view.
 */
package com.eldero.android.product.base.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.fenghj.android.utilslibrary.SizeUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.TimeUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.utils.ViewUtils;
import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.product.R;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class InfoListAdapter extends BaseAdapter {

    /**
     * View type codes returned by getItemViewType; they must stay contiguous from 0 to 14 because
     * getViewTypeCount reports 15 and ListView rejects any type at or above that count.
     */
    private final int typeTitleOnly = 0;
    private final int typeTitleTime = 1;
    private final int typeNoPic = 2;
    private final int typeLeftPic = 3;
    private final int typeRightPic = 4;
    private final int typeThreePic = 5;
    private final int typeBigPic = 6;
    private final int typeLeftOneRightTwo = 7;
    private final int typeLeftTwoRightOne = 8;
    private final int typeLeftPicComment = 9;
    private final int typeBigVideo = 10;
    private final int typeLeftVideo = 11;
    private final int typeTitleTimeIcon = 12;// 政策类型
    private final int typeLeftPicAudio = 13;// 音频类型
    private final int typeColumnMore = 14;// 版块类型
    /**
     * Used as the Context for inflating rows, resolving colours and giving MediaPlayer its data
     * source.
     */
    Activity activity;
    /**
     * Backing list for every row; setItems swaps in the caller's own list object, so later
     * addItems calls and isVideoShow changes write into that same list.
     */
    List<InfoItem> items = new ArrayList<InfoItem>();
    /**
     * Must be set before a column row's more link is tapped, because onMoreClick calls it
     * directly.
     */
    private OnColumnClickListener clickListener;
    /**
     * Position of the row last passed to playAudio, or -1 before the first tap; playAudio compares
     * it with the tapped index to choose between toggling and reloading.
     */
    private int playingIndex = -1;
    /**
     * Static, so one player is shared by every adapter instance; it stays null until the first
     * audio tap creates it.
     */
    static MediaPlayer mediaPlayer;
    /**
     * 0 means nothing loaded or the last load failed, 1 playing and 2 paused; playAudio reloads on
     * 0, pauses on 1 and resumes on 2 for the same row.
     */
    private int playState = 0;
    /**
     * Truncated from the player's millisecond duration when preparation finishes, e.g. 125900 ms
     * is stored as 125.
     */
    int duration;    // 音频总时长（秒）
    /**
     * Created together by startProgressTimer and discarded together by stopTimers; a null task is
     * what lets startProgressTimer schedule a new one.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Playback offset in seconds, shown through formatTime on a paused row; reset to 0 whenever a
     * track is prepared or fails.
     */
    int playPosition = 0;
    /**
     * Reloaded from SharedPreferences on each getItemViewType call; when true, image loads are
     * given an empty URL instead of the item's image.
     */
    private Boolean saveFlowEnabled;


    public InfoListAdapter(Activity act) {
        super();
        this.activity = act;
    }

    public List<InfoItem> getItems() {
        return items;
    }

    public void setClickListener(OnColumnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Replaces the whole list and redraws; playingIndex and playState are kept and now refer to
     * positions in the new list.
     */
    public void setItems(List<InfoItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so existing positions, and with them playingIndex, keep pointing at the
     * same items.
     */
    public void addItems(List<InfoItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * The position doubles as the id, so ids shift whenever items are replaced or inserted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps the item's list type string to a layout code. As a side effect it reloads
     * saveFlowEnabled, which getView relies on because it calls this method before any image load.
     */
    @Override
    public int getItemViewType(int position) {
        // Read on every call, so a change to the setting takes effect on the next bound row
        // without recreating the adapter.
        saveFlowEnabled = SPUtils.getInstance().getBoolean("issetting_saveflowopen", false);
        InfoItem item = this.items.get(position);
        String imgurl = item.getImageurl();

        // For example "4" with an image URL gives typeLeftPic, "4" without one gives
        // typeTitleTime, "14" gives typeLeftPicAudio and null gives typeColumnMore.
        String itemType = item.getListType();
        if ("1".equals(itemType)) {
            return this.typeTitleOnly;
        }
        if ("2".equals(itemType)) {
            return this.typeTitleTime;
        }
        if ("3".equals(itemType)) {
            return this.typeNoPic;
        }
        if ("4".equals(itemType)) {
            // Left and right picture layouts fall back to title plus time when there is no image
            // to show.
            if (imgurl != null && !"".equals(imgurl)) {
                return this.typeLeftPic;
            } else {
                return this.typeTitleTime;
            }
        }
        if ("5".equals(itemType)) {
            if (imgurl != null && !"".equals(imgurl)) {
                return this.typeRightPic;
            } else {
                return this.typeTitleTime;
            }
        }
        if ("6".equals(itemType)) {
            return this.typeThreePic;
        }
        if ("7".equals(itemType)) {
            return this.typeBigPic;
        }
        if ("8".equals(itemType)) {
            return this.typeLeftOneRightTwo;
        }
        if ("9".equals(itemType)) {
            return this.typeLeftTwoRightOne;
        }
        if ("10".equals(itemType)) {
            return this.typeLeftPicComment;
        }
        if ("11".equals(itemType)) {
            return this.typeBigVideo;
        }
        if ("12".equals(itemType)) {
            return this.typeLeftVideo;
        }
        if ("13".equals(itemType)) {// 政策类型
            return this.typeTitleTimeIcon;
        }
        if ("14".equals(itemType)) {
            return this.typeLeftPicAudio;
        }
        // 版块类型
        if (itemType != null && !"".equals(itemType)){
            // Any other non-empty code is drawn as title plus time; only a null or empty code
            // marks a column header row.
            return typeTitleTime;
        } else {
            return typeColumnMore;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct codes above, 0 through 14.
        return 15;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Called first so that saveFlowEnabled is current before loadImage or loadThumbnail run
        // for this row.
        int type = getItemViewType(position);
        final InfoItem item = this.items.get(position);
        String title = item.getInfotitle();
        String content = item.getTitleSubtext();
        String time = "";
        // The time field is parsed as a long and formatted; an empty value leaves time blank, and
        // setInfoTypeIcon may still replace it with an icon.
        if (!StringUtils.isEmpty(item.getTime())) {
            time = TimeUtils.formatDate(Long.parseLong(item.getTime()));
        } else {
            time = "";
        }
        // infoType and poiType only pick the icon shown in place of the time, see setInfoTypeIcon.
        final String infoType = item.getInfoType();
        final String poiType = item.getPoitype();//lbs类型
        // 去掉_middle后的第一张图片url
        String imagesrc = "";
        // 三图列表的第二、三张图片
        String image2 = "";
        String image3 = "";
        String imageurl = item.getImageurl();
        // The image field may hold several comma-separated URLs. For "a_middle.jpg,b.jpg,c.jpg"
        // imageurl becomes "a_middle.jpg", image2 "b.jpg" and image3 "c.jpg". imagesrc is the
        // first URL with every "_middle" removed, "a.jpg", and is used for the big picture and
        // video thumbnails.
        if (imageurl != null && !"".equals(imageurl)) {
            if(imageurl.contains(",")){
                String[] imageurls = imageurl.split(",");
                imagesrc = imageurls[0].replaceAll("_middle", "");
                if(imageurls.length==1){
                    imageurl = imageurls[0];
                }else if(imageurls.length==2){
                    imageurl = imageurls[0];
                    image2 = imageurls[1];
                }else if (imageurls.length >= 3) {
                    imageurl = imageurls[0];
                    image2 = imageurls[1];
                    image3 = imageurls[2];
                }else{
                    imageurl = "";
                }
            }else{
                // With a single URL, imageurl keeps its "_middle" form for small images while
                // imagesrc drops it.
                imagesrc = imageurl.replaceAll("_middle", "");
            }
        }else{
            imageurl = "";
            imagesrc = "";
        }
        boolean read = item.isRead();
        String source = item.getSource();
        int commentcount = item.getCommentcount();
        // Only the big video row uses this URL.
        final String movieurl = item.getUrl();
        // Each holder-based case inflates its layout only when convertView is null. ListView hands
        // back only views built for the same type, so the tag cast matches that case's holder.
        switch (type) {
            case typeTitleOnly:// 仅标题
                TitleOnlyHolder holder = null;
                if (convertView == null) {
                    holder = new TitleOnlyHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_onlytitle, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    convertView.setTag(holder);
                } else {
                    holder = (TitleOnlyHolder) convertView.getTag();
                }
                holder.title.setText(item.getInfotitle());

                // Colour is set in both branches because a recycled row may still carry the colour
                // of an earlier read or unread item.
                if (read) {
                    holder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }

                break;
            case typeTitleTime:
                // 标题+时间
                TitleTimeHolder holder1 = null;
                if (convertView == null) {
                    holder1 = new TitleTimeHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_titletime, parent, false);
                    holder1.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    holder1.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    holder1.source = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    holder1.icon = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (TitleTimeHolder) convertView.getTag();
                }
                // Writes either the formatted time or an info-type icon into the time view.
                setInfoTypeIcon(infoType, poiType, time, holder1.time);
                holder1.title.setText(title);
                holder1.source.setText(source);
                if (read) {
                    holder1.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder1.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                break;
            case typeNoPic:
                // 无图信息列表
                NoPicHolder holder2 = null;
                if (convertView == null) {
                    holder2 = new NoPicHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_nopic, parent, false);
                    holder2.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    holder2.content = (TextView) convertView.findViewById(R.id.infolist_item_content);
                    holder2.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    holder2.icon = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (NoPicHolder) convertView.getTag();
                }
                setInfoTypeIcon(infoType, poiType, time, holder2.time);
                // Titles longer than 25 characters are cut to the first 25 with nothing appended,
                // e.g. a 30-character title shows characters 0 to 24.
                if (title.length() > 25) {
                    holder2.title.setText(title.subSequence(0, 25) + "");
                } else {
                    holder2.title.setText(title);
                }

                holder2.content.setText(content);
                // Only the title colour reflects the read flag; the content text keeps its layout
                // colour.
                if (read) {
                    holder2.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder2.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                break;
            case typeLeftPic:
                // 左图右标题+中时间下
                LeftPicHolder holder3 = null;
                if (convertView == null) {
                    holder3 = new LeftPicHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftpic, parent, false);
                    holder3.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    holder3.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    holder3.source = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    holder3.image = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                    holder3.icon = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(holder3);
                } else {
                    holder3 = (LeftPicHolder) convertView.getTag();
                }
                setInfoTypeIcon(infoType, poiType, time, holder3.time);
                holder3.title.setText(title);
                holder3.source.setText(source);
                if (read) {
                    holder3.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder3.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                loadImage(holder3.image,imageurl);
                break;
            case typeRightPic:
                // 右图左标题+上时间下
                RightPicHolder holder4 = null;
                if (convertView == null) {
                    holder4 = new RightPicHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_rightpic, parent, false);
                    holder4.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    holder4.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    holder4.source = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    holder4.image = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                    holder4.icon = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(holder4);
                } else {
                    holder4 = (RightPicHolder) convertView.getTag();
                }
                setInfoTypeIcon(infoType, poiType, time, holder4.time);
                holder4.title.setText(title);
                holder4.source.setText(source);
                if (read) {
                    holder4.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder4.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                loadImage(holder4.image,imageurl);
                break;
            case typeThreePic:
                // 标题+三图+时间+来源
                ThreePicHolder holder5 = null;
                if (convertView == null) {
                    holder5 = new ThreePicHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_threepic, parent, false);
                    holder5.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    holder5.image1 = (ImageView) convertView.findViewById(R.id.imageView1);
                    holder5.image2 = (ImageView) convertView.findViewById(R.id.imageView2);
                    holder5.image3 = (ImageView) convertView.findViewById(R.id.imageView3);
                    holder5.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    holder5.source = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    holder5.icon = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(holder5);
                } else {
                    holder5 = (ThreePicHolder) convertView.getTag();
                }
                setInfoTypeIcon(infoType, poiType, time, holder5.time);
                holder5.title.setText(title);
                if (read) {
                    holder5.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder5.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                holder5.source.setText(source);
                // 设置新闻图高度
                int imgwth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(44f);
                int imgheight = (imgwth / 3 * 2) / 3;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgheight);
                holder5.image1.setLayoutParams(layoutParams);
                holder5.image2.setLayoutParams(layoutParams);
                holder5.image3.setLayoutParams(layoutParams);
                loadImage(holder5.image1,imageurl);
                loadImage(holder5.image2,image2);
                loadImage(holder5.image3,image3);
                break;
            case typeBigPic:
                // 标题+大图
                BigPicHolder holder6 = null;
                if (convertView == null) {
                    holder6 = new BigPicHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_bigpic, parent, false);
                    holder6.title = (TextView) convertView.findViewById(R.id.infolist_item_first_text);
                    holder6.image = (ImageView) convertView.findViewById(R.id.infolist_item_first_img);
                    convertView.setTag(holder6);
                } else {
                    holder6 = (BigPicHolder) convertView.getTag();
                }
                holder6.title.setText(title);
                if (read) {
                    holder6.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder6.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                // 屏幕宽度
                int width = ScreenUtils.getScreenWidth();
                int height1 = width / 2;// 图片高度为宽度的1/2
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, height1);
                holder6.image.setLayoutParams(layoutParams1);
                // Uses imagesrc, the first URL without "_middle", rather than imageurl.
                loadThumbnail(holder6.image,imagesrc);
                break;
            case typeLeftOneRightTwo:
                // 左一右二 标题+时间+图
                LeftOneRightTwoHolder holder7 = null;
                if (convertView == null) {
                    holder7 = new LeftOneRightTwoHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftonerighttwo, parent, false);
                    holder7.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    holder7.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    holder7.bigImage = (ImageView) convertView.findViewById(R.id.bigimage);
                    holder7.smallImage1 = (ImageView) convertView.findViewById(R.id.small1);
                    holder7.smallImage2 = (ImageView) convertView.findViewById(R.id.small2);
                    convertView.setTag(holder7);
                } else {
                    holder7 = (LeftOneRightTwoHolder) convertView.getTag();
                }
                holder7.title.setText(title);
                if (read) {
                    holder7.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder7.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                holder7.time.setText(time);
                // The big image takes two thirds of the width left after 34dp, at a 3:2 ratio, and
                // each small image is half as wide so two fit stacked with a 10dp gap. With a
                // 1080px screen and 3px per dp: width2 = (1080 - 102) * 2 / 3 = 652, height2 =
                // 434, small images 326 by (434 - 30) / 2 = 202.
                int width2 = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(34f)) * 2 / 3;
                int height2 = width2 * 2 / 3;
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width2, height2);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(width2 / 2, (height2 - SizeUtils.dp2px(10f)) / 2);
                holder7.bigImage.setLayoutParams(layoutParams2);
                holder7.smallImage1.setLayoutParams(layoutParams3);
                holder7.smallImage2.setLayoutParams(layoutParams3);
                loadImage(holder7.bigImage,imageurl);
                loadImage(holder7.smallImage1,image2);
                loadImage(holder7.smallImage2,image3);
                break;
            case typeLeftTwoRightOne:
                // 左二右一 标题+时间+图
                LeftTwoRightOneHolder holder8 = null;
                if (convertView == null) {
                    holder8 = new LeftTwoRightOneHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_lefttworightone, parent, false);
                    holder8.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    holder8.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    holder8.smallImage1 = (ImageView) convertView.findViewById(R.id.small1);
                    holder8.smallImage2 = (ImageView) convertView.findViewById(R.id.small2);
                    holder8.bigImage = (ImageView) convertView.findViewById(R.id.bigimage);
                    convertView.setTag(holder8);
                } else {
                    holder8 = (LeftTwoRightOneHolder) convertView.getTag();
                }
                holder8.title.setText(title);
                if (read) {
                    holder8.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder8.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                holder8.time.setText(time);
                // Same sizing as the left-one-right-two case; only the layout puts the big image
                // on the other side.
                int width3 = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(34f)) * 2 / 3;
                int height3 = width3 * 2 / 3;
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(width3, height3);
                LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(width3 / 2, (height3 - SizeUtils.dp2px(10f)) / 2);
                holder8.bigImage.setLayoutParams(layoutParams4);
                holder8.smallImage1.setLayoutParams(layoutParams5);
                holder8.smallImage2.setLayoutParams(layoutParams5);
                loadImage(holder8.bigImage,imageurl);
                loadImage(holder8.smallImage1,image2);
                loadImage(holder8.smallImage2,image3);
                break;
            case typeLeftPicComment:
                // 标题+时间+图+评论
                LeftPicCommentHolder holder9 = null;
                if (convertView == null) {
                    holder9 = new LeftPicCommentHolder();
                    // Reuses the left picture layout, with its source view showing the comment
                    // count instead.
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftpic, parent, false);
                    holder9.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    holder9.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    holder9.commentCount = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    holder9.image = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                    holder9.icon = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(holder9);
                } else {
                    holder9 = (LeftPicCommentHolder) convertView.getTag();
                }
                setInfoTypeIcon(infoType, poiType, time, holder9.time);
                holder9.title.setText(title);
                // A zero or negative count clears the text so a recycled row does not keep an
                // earlier count.
                if (commentcount > 0) {
                    holder9.commentCount.setText(commentcount + "");
                } else {
                    holder9.commentCount.setText("");
                }
                if (read) {
                    holder9.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder9.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                loadImage(holder9.image,imageurl);
                break;
            case typeBigVideo:
                // 只有标题 大视频
                BigVideoHolder holder10 = null;
                if (convertView == null) {
                    holder10 = new BigVideoHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_bigvideo, parent, false);
                    holder10.title = (TextView) convertView.findViewById(R.id.infolist_item_first_text);
                    holder10.videoPlayer = (JZVideoPlayerStandard) convertView.findViewById(R.id.infolist_item_video);
                    convertView.setTag(holder10);
                } else {
                    holder10 = (BigVideoHolder) convertView.getTag();
                }
                holder10.title.setText(title);
                // Assigned through the class, so it applies to every player rather than only this
                // row's.
                JZVideoPlayerStandard.FULLSCREEN_ORIENTATION = 6;
                // setUp runs on every bind so a recycled player switches to this row's video.
                holder10.videoPlayer.setUp(movieurl, 1, new Object[0]);
                holder10.videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // When saveFlowEnabled is true the thumbnail is not requested at all.
                if(!saveFlowEnabled){
                    loadThumbnail(holder10.videoPlayer.thumbImageView,imagesrc);
                }
                break;
            case typeLeftVideo:
                // 左视频
                LeftVideoHolder holder11 = null;
                if (convertView == null) {
                    holder11 = new LeftVideoHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftvideo, parent, false);
                    holder11.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    holder11.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    holder11.source = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    holder11.image = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                    holder11.icon = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(holder11);
                } else {
                    holder11 = (LeftVideoHolder) convertView.getTag();
                }
                setInfoTypeIcon(infoType, poiType, time, holder11.time);
                holder11.title.setText(title);
                holder11.source.setText(source);
                if (read) {
                    holder11.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder11.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                loadImage(holder11.image,imageurl);
                break;
            case typeTitleTimeIcon:
                // 标题时间有图（政策icon）
                convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_titletime_i, parent, false);
                TextView title1 = (TextView) ViewUtils.findView(convertView, R.id.infolist_item_title);
                TextView time1 = (TextView) ViewUtils.findView(convertView, R.id.infolist_item_time);
                TextView state = (TextView) ViewUtils.findView(convertView, R.id.item_state);
                ImageView image = (ImageView) ViewUtils.findView(convertView, R.id.infolist_item_image);
                title1.setText(title);
                time1.setText(time);
                String color = item.getTagcolor();
                String tagName = item.getTagname();
                loadImage(image,imageurl);
                // The state tag appears only when a tag name exists, coloured by parsing the
                // item's tag colour string with Color.parseColor.
                if (tagName != null && !tagName.equals("")) {
                    state.setVisibility(View.VISIBLE);
                    state.setText(tagName);
                    state.setTextColor(Color.parseColor(color));
                } else {
                    state.setVisibility(View.GONE);
                }
                break;
            case typeLeftPicAudio:
                // 文章有录音功能
                final String url = item.getAudiourl();
                // Inflated fresh each time, so the click listener below captures this row's own
                // icon and time views.
                convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftpic_audio, parent, false);
                TextView title2 = (TextView) ViewUtils.findView(convertView, R.id.infolist_item_title);
                TextView time2 = (TextView) ViewUtils.findView(convertView, R.id.infolist_item_time);
                ImageView image1 = (ImageView) ViewUtils.findView(convertView, R.id.infolist_item_image);
                RelativeLayout playBtn = (RelativeLayout) ViewUtils.findView(convertView, R.id.rl_iv_audio);
                final ImageView playIcon = (ImageView) ViewUtils.findView(convertView, R.id.iv_audio);
                final String audiotime = item.getAudiotime();//音频时间长
                final TextView audioTime = (TextView) ViewUtils.findView(convertView, R.id.audio_longtime);
                audioTime.setText(audiotime);
                // The views passed here are the ones playAudio and its prepared callback update,
                // so the tapped row's icon and time change.
                playBtn.setOnClickListener(v -> startAudio(url, position, playIcon, audioTime, v));
                // isVideoShow marks the item whose track was last prepared. If the player is
                // running, the row shows the stop icon and the timer is restarted on this newly
                // inflated time view. stopTimers must run first because startProgressTimer does
                // nothing while a task exists.
                if (item.isVideoShow) {
                    if (mediaPlayer.isPlaying()) {
                        playIcon.setImageResource(R.drawable.audio_state_stop);
                        stopTimers();
                        startProgressTimer(audioTime);
                    } else {
                        // Paused on the current item: the position and total are written once as
                        // text and the timer is stopped so the text stays fixed.
                        playIcon.setImageResource(R.drawable.audio_state_initial);
                        audioTime.setText(formatTime(playPosition,duration));
                        stopTimers();
                    }
                } else {
                    // Every other audio row shows the audio_state_playing drawable, whatever the
                    // player is doing.
                    playIcon.setImageResource(R.drawable.audio_state_playing);
                }
                title2.setText(title);
                time2.setText(time);
                loadImage(image1,imageurl);
                break;
            // Rows with no list type show a section header whose more link reports the item's
            // resource id; this case falls through into default, which only breaks.
            case typeColumnMore:
                // 加入版块
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_column_more, parent, false);
                }
                TextView moreTitle = (TextView) convertView.findViewById(R.id.class_title);//标题
                TextView moreText = (TextView) convertView.findViewById(R.id.class_more);
                // The header title comes from the item's resName field, not from its info title.
                moreTitle.setText(item.getResName());
                moreText.setOnClickListener(v -> onMoreClick(item, v));
            default:
                break;
        }
        return convertView;
    }


    /**
     * Each holder keeps the views found once at inflation and is stored with setTag, so recycled
     * rows of the same type skip findViewById.
     */
    private class TitleOnlyHolder {
        private TextView title = null;
    }

    private class TitleTimeHolder {
        private TextView title = null;
        private TextView time = null;
        private TextView source = null;
        private ImageView icon = null;
    }

    private class NoPicHolder {
        private TextView title = null;
        private TextView content = null;
        private TextView time = null;
        private ImageView icon = null;
    }

    private class LeftPicHolder {
        private TextView title = null;
        private TextView time = null;
        private TextView source = null;
        private ImageView image = null;
        private ImageView icon = null;
    }

    private class RightPicHolder {
        private TextView title = null;
        private TextView time = null;
        private TextView source = null;
        private ImageView image = null;
        private ImageView icon = null;
    }

    private class ThreePicHolder {
        private TextView title = null;
        private ImageView image1 = null;
        private ImageView image2 = null;
        private ImageView image3 = null;
        private TextView time = null;
        private TextView source = null;
        private ImageView icon = null;
    }

    private class BigPicHolder {
        private TextView title = null;
        private ImageView image = null;

    }

    private class LeftOneRightTwoHolder {
        private TextView title = null;
        private TextView time = null;
        private ImageView bigImage = null;
        private ImageView smallImage1 = null;
        private ImageView smallImage2 = null;

    }

    private class LeftTwoRightOneHolder {
        private TextView title = null;
        private TextView time = null;
        private ImageView smallImage1 = null;
        private ImageView smallImage2 = null;
        private ImageView bigImage = null;
    }

    /**
     * commentCount is bound to the layout's source view, since this type reuses the left picture
     * layout.
     */
    private class LeftPicCommentHolder {
        private TextView title = null;
        private TextView time = null;
        private TextView commentCount = null;
        private ImageView image = null;
        private ImageView icon = null;
    }

    /**
     * Holds the video player, whose setUp is repeated on each bind of a recycled row.
     */
    private static class BigVideoHolder {
        private TextView title = null;
        private JZVideoPlayerStandard videoPlayer = null;

    }

    private static class LeftVideoHolder {
        private TextView title = null;
        private TextView time = null;
        private TextView source = null;
        private ImageView image = null;
        private ImageView icon = null;
    }

    /**
     * 更多栏目
     * @param item
     * @param v
     */
    void onMoreClick(InfoItem item,View v) {
        // Taps that ClickUtils reports as too quick are dropped, so a double tap opens the column
        // once.
        if (ClickUtils.isFastClick()) {
            return;
        }
        clickListener.onColumnClick(item.getResourceId());
    }

    /**
     * 准备开始的时候
     * @param mp
     */
    void onAudioPrepared(TextView time, ImageView playIcon,int index,MediaPlayer mp) {
        // Prepared callback only for the first player playAudio creates. It starts playback,
        // stores the duration in seconds, sets the state to playing and starts the timer on the
        // tapped row's time view. Unlike startPlayback it neither clears other items' flags nor
        // redraws the list.
        mediaPlayer.start();
        duration = mediaPlayer.getDuration()/1000;
        playState = 1;
        playPosition = 0;
        startProgressTimer(time);
        playIcon.setImageResource(R.drawable.audio_state_stop);
        // The index is checked against the current size because the list may have been replaced
        // while the track was preparing.
        if (index < items.size()) {
            items.get(index).isVideoShow = true;
        }
    }

    /**
     * 播放失败了，提示
     *
     * @param mediaPlayer
     * @return false,重播可以
     */
    final boolean onPlayerErrorToast(MediaPlayer mediaPlayer, int what, int extra) {
        // The parameter shadows the static field, so this.mediaPlayer names the shared player. It
        // is reset, every item's flag is cleared and the list redraws, so no row keeps a stop
        // icon.
        this.mediaPlayer.reset();
        playState = 0;
        for (InfoItem infoItem : items) {
            infoItem.isVideoShow = false;
        }
        playPosition = 0;
        notifyDataSetChanged();
        ToastUtils.show("");
        // Returning false tells MediaPlayer the error was not handled, which under the Android
        // contract leads to an OnCompletionListener call; none is set in this class.
        return false;
    }

    /**
     * 播放失败了，重置播放状态
     *
     * @param mediaPlayer
     * @return false,重播可以
     */
    final boolean onPlayerError(MediaPlayer mediaPlayer, int what, int extra) {
        // Same reset as onPlayerErrorToast without the toast, used for every player created after
        // the first.
        this.mediaPlayer.reset();
        playState = 0;
        for (InfoItem infoItem : items) {
            infoItem.isVideoShow = false;
        }
        playPosition = 0;
        notifyDataSetChanged();
        return false;
    }

    /**
     * 准备开始的时候
     * @param mp
     */
    void startPlayback(int index,MediaPlayer mp) {
        // Prepared callback for replacement players. It clears isVideoShow on all items, sets it
        // on the tapped index and redraws. That redraw makes the row's getView see a running
        // player and start the timer, so this method starts none itself.
        mediaPlayer.start();
        duration = mediaPlayer.getDuration()/1000;
        playState = 1;
        for (InfoItem infoItem : items) {
            infoItem.isVideoShow = false;
        }
        if (index < this.items.size()) {
            items.get(index).isVideoShow = true;
        }
        playPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * 开始播放
     */
    final void startAudio(String url, int index , ImageView playIcon, TextView timeView, View view) {

        // Connectivity and a non-empty URL are checked before handing off; when either check
        // fails, the player state is left as it was.
        if (NetworkUtils.isConnected()) {
            if (StringUtils.isEmpty(url)) {
                ToastUtils.show("音频文件不存在");
            } else {
                playAudio(url, index, playIcon, timeView);
            }
        } else {
            ToastUtils.show("当前网络不给力");
        }

    }

    private void playAudio(String url, int index, ImageView playIcon, TextView timeView) {
        // Three paths follow: no player yet, a different row or a failed previous load, or the
        // same row toggling pause and resume.
        Uri uri = Uri.parse(url);
        if (null == mediaPlayer) {
            // 首次启动
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(activity, uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // prepareAsync returns at once; onAudioPrepared runs once the source is ready, or
            // onPlayerErrorToast if loading fails.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(mp -> onAudioPrepared(timeView, playIcon, index, mp));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayerErrorToast(mp, what, extra));
        } else if (index != playingIndex || playState == 0) {
            // 两次启动的不是同一个，或同一个播放出错后重新加载
            if (mediaPlayer.isPlaying()) {
                // Stopping and cancelling the timer stops the old row's time text from updating.
                mediaPlayer.stop();
                stopTimers();
            }
            // The old player is released whether or not it was playing, and a new one is built for
            // the new URL, so the old callbacks no longer fire.
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(activity, uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.prepareAsync();
            // Replacement players report through startPlayback and onPlayerError rather than the
            // first player's callbacks.
            mediaPlayer.setOnPreparedListener(mp -> startPlayback(index, mp));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayerError(mp, what, extra));
        } else {
            // 同一个
            if (playState == 1) {
                // 播放中，暂停
                mediaPlayer.pause();
                // State 2 makes the next tap on this row resume instead of reload.
                playState = 2;
                playIcon.setImageResource(R.drawable.audio_state_initial);
                stopTimers();
            } else {
                // 暂停中，继续
                mediaPlayer.start();
                // Resuming restarts the progress timer that pausing cancelled.
                playState = 1;
                playIcon.setImageResource(R.drawable.audio_state_stop);
                startProgressTimer(timeView);
            }

        }
        // Recorded after every branch, so the next tap compares against this row even if its load
        // fails; a failure sets playState to 0, so that tap reloads.
        playingIndex = index;
    }

    /**
     * 暂停
     */
    public void pausePlayback() {
        // Public hook for callers outside the list. Setting state 2 means a later tap on the same
        // row resumes rather than reloads; nothing happens if no player exists or it is not
        // playing.
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playState = 2;
            stopTimers();
        }
    }

    /**
     * 停止timer
     */
    final void stopTimers() {
        // Both are nulled after cancelling because a cancelled java.util.Timer cannot schedule
        // again; startProgressTimer then builds a fresh one.
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (null != progressTask) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * Schedules the task at once and then every 1000 ms. If a task already exists the call does
     * nothing, so a new TextView is ignored until stopTimers runs.
     */
    public void startProgressTimer(final TextView time) {
        if (null == progressTimer) {
            progressTimer = new Timer();
        }
        if (null == progressTask) {
            // 每秒刷新一次播放进度
            progressTask = new ProgressTimerTask(this, time);
            progressTimer.schedule(progressTask, 0, 1000);
        }
    }

    /**
     * Formats played and total seconds as mm:ss/mm:ss, padding single digits, e.g. 75 and 605 give
     * "01:15/10:05" and 0 and 59 give "00:00/00:59". Minutes are not capped, so 6000 seconds shows
     * as "100:00".
     */
    String formatTime(int playTime, int getTime) {
        String playTimeStr = "";
        String getTimeStr = "";

        String playTimeStr1 = "";
        String playTimeStr2 = "";
        String getTimeStr1 = "";
        String getTimeStr2 = "";

        playTimeStr1 = String.valueOf(playTime / 60);
        if (playTimeStr1.length() == 1) {
            playTimeStr1 = "0" + playTimeStr1;
        }
        playTimeStr2 = String.valueOf(playTime % 60);
        if (playTimeStr2.length() == 1) {
            playTimeStr2 = "0" + playTimeStr2;
        }
        playTimeStr = playTimeStr1 + ":" + playTimeStr2;


        getTimeStr1 = String.valueOf(getTime / 60);
        if (getTimeStr1.length() == 1) {
            getTimeStr1 = "0" + getTimeStr1;
        }
        getTimeStr2 = String.valueOf(getTime % 60);
        if (getTimeStr2.length() == 1) {
            getTimeStr2 = "0" + getTimeStr2;
        }
        getTimeStr = getTimeStr1 + ":" + getTimeStr2;

        return playTimeStr + "/" + getTimeStr;
    }


    /**
     * 加载图片
     */

    private void loadThumbnail(ImageView imageview, String url) {
        // getView calls getItemViewType before any load, so this Boolean is already set when it is
        // unboxed here. The view is passed to ImageRequest in both branches; only the URL differs.
        if(!saveFlowEnabled){
            new ImageRequest().setImageView(imageview).setUrl(url).load();
        }else{
            new ImageRequest().setImageView(imageview).setUrl("").load();
        }

    }

    private void loadImage(ImageView imageview, String url) {
        // Same body as loadThumbnail; getView uses this one for imageurl, image2 and image3, and
        // loadThumbnail for imagesrc.
        if(!saveFlowEnabled){
            new ImageRequest().setImageView(imageview).setUrl(url).load();
        }else{
            new ImageRequest().setImageView(imageview).setUrl("").load();
        }
    }

    /**
     * 根据信息类型设置图标，普通类型显示时间
     *
     * @param infoType
     * @param text
     * @param time
     */
    private void setInfoTypeIcon(String infoType, String poiType, String time, TextView text) {
        // Info types 5 to 9 replace the time text with a left drawable. For 7 the icon depends on
        // poiType, "3" versus anything else, and 8 and 9 share one icon.
        if ("5".equals(infoType)) {
            text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_link_icon, 0, 0, 0);
            text.setText("");
        } else if ("6".equals(infoType)) {
            text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_video_icon, 0, 0, 0);
            text.setText("");
        } else if ("7".equals(infoType)) {
            if ("3".equals(poiType)) {
                text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_lbsstreet_icon, 0, 0, 0);
                text.setText("");
            } else {
                text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_lbsmap_icon, 0, 0, 0);
                text.setText("");
            }

        } else if ("8".equals(infoType) || "9".equals(infoType)) {
            text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_topic_icon, 0, 0, 0);
            text.setText("");
        } else {
            // The drawable is cleared here because a recycled row may last have shown an icon.
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            text.setText(time);
        }
    }

    /**
     * Implemented by the host to open a column given its resource id.
     */
    public interface OnColumnClickListener{
        void onColumnClick(String resourceId);
    }
}
