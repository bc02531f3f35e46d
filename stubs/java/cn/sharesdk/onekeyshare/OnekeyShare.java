/* Stand-in for the ShareSDK sign-in and share service (cn.sharesdk): not rebuilt here, only what this app calls. */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** The share panel: hands the share on to Android's share sheet. */
public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imagePath;
    private String imageUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * This stub ignores the flag, while ShareSDK's OnekeyShare uses silent mode to share directly
     * without its edit page.
     */
    public void setSilent(boolean silent) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        StringBuilder body = new StringBuilder(text == null ? "" : text);
        String link = url != null ? url : titleUrl;
        if (link != null && body.indexOf(link) < 0) {
            body.append(' ').append(link);
        }
        if (imageUrl != null && !imageUrl.isEmpty()) {
            body.append(' ').append(imageUrl);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString().trim());
        if (imagePath != null && new File(imagePath).isFile()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            send.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
