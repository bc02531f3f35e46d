/*
 * Chooses and builds the fragment that shows a channel or a column resource. A channel is first
 * converted to a resource, so both entry points go through one decision. A web url beats
 * everything else; after that, resourcetype and showtype choose among the column, light-app, list
 * and single-page fragments. Only the resource id is passed on, plus bannerid, commontype and
 * issearch for some lists.
 */
package com.eldero.android.product.base;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.eldero.android.jssdklib.intent.JssdkWebViewFragment;
import com.eldero.android.product.base.column.fragment.ColumnGridFragment;
import com.eldero.android.product.base.column.fragment.ColumnListFragment;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;
import com.eldero.android.product.base.column.mvp.ColumnData;
import com.eldero.android.product.base.indexFrame.mvp.entity.Channel;
import com.eldero.android.product.base.infolist.CommonInfoListFragment;
import com.eldero.android.product.base.infolist.InfoListFragment;
import com.eldero.android.product.base.infolist.StaggeredInfoListFragment;
import com.eldero.android.product.base.infolist.fragment.BannerInfoListFragment;
import com.eldero.android.product.base.light.fragment.LightFragment;
import com.eldero.android.product.base.webinfo.view.WebInfoFragment;

/**
 * 频道或资源对应的页面，按资源字段选择：
 * <ul>
 * <li>hudongurl 或 lightappurl 不为空：网页容器 JssdkWebViewFragment；</li>
 * <li>resourcetype 2（频道）：showtype 1 栏目宫格 ColumnGridFragment，showtype 2 轻应用 LightFragment，
 * 其余栏目标签页 ColumnTabFragment；</li>
 * <li>resourcetype 1（分类）：showtype 1 卡片列表（bannerid 不为空时带焦点图 BannerInfoListFragment，
 * 否则 infolist.fragment.InfoListFragment），其余分类列表 ColumnListFragment；</li>
 * <li>resourcetype 3（单页）：WebInfoFragment；</li>
 * <li>其余为信息列表：bannerid 不为空 InfoListFragment（带焦点图），commontype 不为空 CommonInfoListFragment，
 * 其余 StaggeredInfoListFragment。</li>
 * </ul>
 * 频道按它的字段当作资源处理。
 */
public class ColumnFragmentFactory {

    public static Fragment create(Channel channel) {
        // Delegates through toResource, so a channel follows exactly the same rules as a resource.
        return create(channel.toResource());
    }

    public static Fragment create(ColumnData.Resource resource) {
        String id = resource.getResourceId();
        // hudongurl wins; lightappurl is used only when hudongurl is null or empty.
        String url = TextUtils.isEmpty(resource.getHudongUrl()) ? resource.getLightappurl() : resource.getHudongUrl();
        if (!TextUtils.isEmpty(url)) {
            // A non-empty url returns before the switch, so resourcetype and showtype are ignored
            // for web resources. The third argument is always "0".
            return JssdkWebViewFragment.newInstance(url, resource.getResourceName(), "0", resource.getIsshowtopview());
        }
        // resourcetype must be non-null, because a switch on a null String throws
        // NullPointerException. An empty or unknown value falls through to default.
        switch (resource.getResourceType()) {
            case "2":
                if ("1".equals(resource.getShowtype())) {
                    return ColumnGridFragment.newInstance(id);
                }
                if ("2".equals(resource.getShowtype())) {
                    return LightFragment.newInstance(id);
                }
                // Any other showtype of a channel, including empty, gets the tab fragment.
                return ColumnTabFragment.newInstance(id, true);
            case "1":
                if ("1".equals(resource.getShowtype())) {
                    // This is fully qualified because the simple name InfoListFragment is imported
                    // from the infolist package for the default branch, and the two are different
                    // classes.
                    return TextUtils.isEmpty(resource.getBannerid()) ? com.eldero.android.product.base.infolist.fragment.InfoListFragment.newInstance(id)
                            : BannerInfoListFragment.newInstance(id);
                }
                // A category whose showtype is anything other than 1 gets a list built with
                // newInstanceRequested.
                return ColumnListFragment.newInstanceRequested(id);
            case "3":
                return WebInfoFragment.newInstance(id);
            default:
                // bannerid is checked before commontype, so a resource that has both gets the
                // banner list and its commontype is ignored.
                if (!TextUtils.isEmpty(resource.getBannerid())) {
                    return InfoListFragment.newInstance(id, resource.getBannerid(), resource.getIssearch());
                }
                if (!TextUtils.isEmpty(resource.getCommonType())) {
                    return CommonInfoListFragment.newInstance(id, resource.getCommonType(), resource.getIssearch());
                }
                return StaggeredInfoListFragment.newInstance(id, resource.getIssearch());
        }
    }
}
