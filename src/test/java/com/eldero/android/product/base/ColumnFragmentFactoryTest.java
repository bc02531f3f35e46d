/*
 * Checks that ColumnFragmentFactory.create chooses the fragment class from a ColumnData.Resource's
 * fields. page() fills in a fixed id and name plus the given type, showtype, bannerid, commontype
 * and link, and returns the class of the fragment built. Each case sets the fields that select one
 * branch.
 */
package com.eldero.android.product.base;

import static org.junit.Assert.assertEquals;

import com.eldero.android.jssdklib.intent.JssdkWebViewFragment;
import com.eldero.android.product.base.column.fragment.ColumnGridFragment;
import com.eldero.android.product.base.column.fragment.ColumnListFragment;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;
import com.eldero.android.product.base.column.mvp.ColumnData;
import com.eldero.android.product.base.infolist.CommonInfoListFragment;
import com.eldero.android.product.base.infolist.InfoListFragment;
import com.eldero.android.product.base.infolist.StaggeredInfoListFragment;
import com.eldero.android.product.base.infolist.fragment.BannerInfoListFragment;
import com.eldero.android.product.base.light.fragment.LightFragment;
import com.eldero.android.product.base.webinfo.view.WebInfoFragment;
import com.eldero.android.test.PortalRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The resource fields choose the page, one branch each. */
@RunWith(PortalRunner.class)
public class ColumnFragmentFactoryTest {

    private static Class<?> page(String type, String showtype, String bannerid, String commontype, String url) {
        ColumnData.Resource resource = new ColumnData.Resource();
        resource.setResourceId("r1");
        resource.setResourceName("栏目");
        resource.setResourceType(type);
        resource.setShowtype(showtype);
        resource.setBannerid(bannerid);
        resource.setCommonType(commontype);
        resource.setHudongUrl(url);
        return ColumnFragmentFactory.create(resource).getClass();
    }

    @Test
    public void eachResourceKindGetsItsPage() {
        // Reading the cases: type "2" picks by showtype ("1" grid, "2" LightFragment, "0" tabs).
        // Type "1" gives a column list with showtype "0", and an info list with showtype "1", or a
        // banner list once bannerid is set. Type "3" gives a web info page. Type "0" gives a web
        // view when only a link is set, InfoListFragment with only a banner id,
        // CommonInfoListFragment with commontype "1", and StaggeredInfoListFragment when all are
        // empty.
        assertEquals(JssdkWebViewFragment.class, page("0", "", "", "", "http://client-portal.example/jmportal/pages/activity.html"));
        assertEquals(ColumnGridFragment.class, page("2", "1", "", "", ""));
        assertEquals(LightFragment.class, page("2", "2", "", "", ""));
        assertEquals(ColumnTabFragment.class, page("2", "0", "", "", ""));
        assertEquals(ColumnListFragment.class, page("1", "0", "", "", ""));
        // Two classes named InfoListFragment exist. The fully qualified one here comes from the
        // fragment subpackage; the imported one is expected for type "0" with a banner id.
        assertEquals(com.eldero.android.product.base.infolist.fragment.InfoListFragment.class, page("1", "1", "", "", ""));
        assertEquals(BannerInfoListFragment.class, page("1", "1", "r100", "", ""));
        assertEquals(WebInfoFragment.class, page("3", "", "", "", ""));
        assertEquals(InfoListFragment.class, page("0", "", "r100", "", ""));
        assertEquals(CommonInfoListFragment.class, page("0", "", "", "1", ""));
        assertEquals(StaggeredInfoListFragment.class, page("0", "", "", "", ""));
    }
}
