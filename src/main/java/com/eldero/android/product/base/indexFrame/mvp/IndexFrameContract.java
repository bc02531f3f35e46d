/*
 * Pairs the home-frame view and presenter interfaces. The presenter has a local query and a
 * network request for channels. The view receives either a channel list with a fromNetwork flag or
 * an error message.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.indexFrame.mvp.entity.Channel;

import java.util.List;

public class IndexFrameContract {

    public interface IndexFrameView extends BaseView {
        void showChannels(List<Channel> channels, boolean fromNetwork);

        void showError(String message);
    }

    public interface IndexFramePresenter extends BasePresenter<IndexFrameView> {
        void queryLocalChannels();

        void requestChannels();
    }
}
