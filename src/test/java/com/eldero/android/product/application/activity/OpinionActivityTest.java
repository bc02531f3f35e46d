/*
 * Tests the feedback screen: the first page of past feedback and loading more, submitting new
 * feedback that then heads the list, and refusing empty content, bad contact details, illegal
 * characters and overlong text. Each test starts from a screen whose list already holds its first
 * page, taken from the header-wrapped adapter. Submitting is done with the toolbar's right icon.
 */
package com.eldero.android.product.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.adapter.OpinionListAdapter;
import com.eldero.android.product.view.TopToolBar;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(PortalRunner.class)
public class OpinionActivityTest {
    private OpinionActivity opinion;
    private OpinionListAdapter adapter;

    @Before
    public void open() {
        AppDriver.grantUserPermissions();
        // OpinionActivity wraps the list adapter in a HeaderViewListAdapter, so the
        // OpinionListAdapter is unwrapped to read the feedback items.
        opinion = AppDriver.start(OpinionActivity.class);
        ListView list = (ListView) opinion.findViewById(R.id.infolist);
        adapter = (OpinionListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        AppDriver.until("past feedback", () -> adapter.getCount() > 0);
    }

    private void submit() {
        ((TopToolBar) opinion.findViewById(R.id.top_toolbar)).findViewById(R.id.top_right_iv).performClick();
        // The idle lets the click's work, including any toast, finish before a test checks it.
        AppDriver.idle();
    }

    @Test
    public void pastFeedbackNewestFirstAndMore() {
        // The first page holds exactly ten items.
        assertEquals(10, adapter.getCount());
        int total = adapter.getCount();
        ListView list = (ListView) opinion.findViewById(R.id.infolist);
        // the user taps the list's footer
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        AppDriver.until("more feedback", () -> adapter.getCount() > total);
        // the oldest seeded feedback comes last, each page older than the one before
        assertEquals("第1条反馈：希望增加更多本地新闻。", adapter.getItems().get(adapter.getCount() - 1).getContent());
        for (int i = 1; i < adapter.getCount(); i++) {
            // Times are parsed as numbers, and each must be strictly greater than the next, so no
            // two items share a time and none are out of order.
            assertTrue(Long.parseLong(adapter.getItems().get(i - 1).getTime()) > Long.parseLong(adapter.getItems().get(i).getTime()));
        }
    }

    @Test
    public void submitsFeedbackAndListsItFirst() {
        ((EditText) opinion.findViewById(R.id.et_opinion)).setText("夜间模式再暗一些");
        ((EditText) opinion.findViewById(R.id.et_contact)).setText("reader@example.com");
        // The counter shows 132, which fits a 140-character cap less the 8 characters typed.
        assertEquals("132", ((TextView) opinion.findViewById(R.id.tv_opinionsize)).getText().toString());
        submit();
        AppDriver.until("thanks", () -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.until("listed first", () -> "夜间模式再暗一些".equals(adapter.getItems().get(0).getContent()));
        // After a successful submit the content field is cleared.
        assertEquals("", ((EditText) opinion.findViewById(R.id.et_opinion)).getText().toString());
    }

    @Test
    public void refusesEmptyContentBadContactAndIllegalCharacters() {
        // Submitting with nothing typed is refused first, with a request for content.
        submit();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        EditText content = (EditText) opinion.findViewById(R.id.et_opinion);
        content.setText("好");
        content.append("<script>");
        AppDriver.idle();
        // The illegal text is refused while typing: the toast appears and the appended part is
        // dropped, leaving only the first character.
        assertEquals("内容含有非法字符", ShadowToast.getTextOfLatestToast());
        assertEquals("好", content.getText().toString());
        ((EditText) opinion.findViewById(R.id.et_contact)).setText("12345");
        submit();
        // Five digits are neither a phone number nor an email address, so this submit is refused
        // with the contact message.
        assertEquals("请输入正确的手机号或邮箱", ShadowToast.getTextOfLatestToast());
        // A 141-character string is set, and the field keeps only 140 of them.
        content.setText(new String(new char[141]).replace('\0', '字'));
        assertEquals(140, content.getText().length());
    }
}
