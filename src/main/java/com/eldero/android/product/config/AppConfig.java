/*
 * Holds the app's settings as static fields that are set once when the class initializes. It also
 * holds the server base URLs as instance fields, which ApiUrlBuilder reads from its own AppConfig.
 * The static fields include list page size, timings, feature switches, colours, font sizes,
 * storage paths and the device id. Static fields are set in the order they appear, so the device
 * id block runs after the fields above it and before infoPicPath and the offline directories.
 * Creating an instance copies the URL field values afresh each time.
 */
package com.eldero.android.product.config;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenghj.android.utilslibrary.StorageUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.product.application.MyApplication;

/**
 * Its statics are public and not final, so any class can change them at run time. The change is
 * then seen everywhere, including in URLs built later.
 */
public class AppConfig {
	/**
	 * 数据加载失败的消息代码
	 */
	public static int loadErrorCode = 500;

	/**
	 * 图片质量
	 */
	public static int imageQuality = 80;

	/**
	 * 底部分类每行显示的项数
	 */
	public static int gridColumns = 8;

	/**
	 * 停顿方式 0：正计时 1：倒计时
	 */
	public static int pageMode = 1;

	/**
	 * 天气默认城市名称
	 */
	public static String defaultCity = "北京";

	/**
	 * 天气默认城市代码
	 */
	public static String defaultCityCode = "101010100";

	/**
	 * 默认首先布局显示为“包-频道”
	 */
	public static boolean enableFlag = true;

	/**
	 * 首页activity名称
	 */
	public static String homeActivityClassName = "com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity";

	/**
	 * 分页加载每页条数
	 */
	public static int listPageSize = 10;

	/**
	 * 分页加载页数
	 */
	public static int pageCountLimit = 6;

	/**
	 * 栏目卡片显示的信息条数
	 */
	public static int resourceInfoCount = 4;

	/**
	 * 启动页面停留时间
	 */
	public static int splashDelayMillis = 4000;

	/**
	 * 轮播图是否自动滚动
	 */
	public static boolean bannerAutoScroll = true;

	/**
	 * 是否显示评论按钮
	 */
	public static boolean commentEnabled = true;

	/**
	 * 是否显示分享按钮
	 */
	public static boolean shareEnabled = false;

	/**
	 * 设备id
	 */
	public static String deviceId;
	static {
		// Runs once, the first time AppConfig is used, and calls Utils.getContext(). A usable
		// context therefore has to exist before any code touches this class.
		try {
			// TelephonyManager.getDeviceId needs phone-state permission and throws
			// SecurityException without it. In that case the catch falls back to the
			// Settings.Secure ANDROID_ID value. Only SecurityException is caught, so other
			// failures here stop class initialization.
			deviceId = ((TelephonyManager) Utils.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// 读取设备id未获授权或受限时用 ANDROID_ID
			deviceId = Settings.Secure.getString(Utils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}

	/**
	 * 首页列表小图缓存路径
	 */
	public static String infoPicPath = StorageUtils.getDirPath("") + "appdata/picture/infopic/";

	/**
	 * 主色调
	 */
	public static String primaryColor = "#00558E";

	/**
	 * 次色调
	 */
	public static String accentColor = "#00558E";

	/**
	 * 颜色列表
	 */
	public static String[] channelColors = new String[] { "#EB413D",
			"#FF8D31", "#379BCD", "#E66466", "#0AAFAA" };

	/**
	 * 字体大小
	 */
	public static String fontSizeSmall = "16px";
	/**
	 * The sizes are kept as strings that include the px unit, not as numbers. fontSizeMedium and
	 * fontSizeHeading have the same value, 24px.
	 */
	public static String fontSizeMedium = "24px";
	public static String fontSizeCaption = "12px";
	public static String fontSizeBody = "14px";
	public static String fontSizeSubtitle = "17px";
	public static String fontSizeTitle = "20px";
	public static String fontSizeLarge = "27px";
	public static String fontSizeHeading = "24px";
	public static String fontSizeHuge = "32px";

	/**
	 * 数字报类型 0:网络数字报。1：本地数字报
	 */
	public static int bookType = 0;

	/**
	 * 离线包目录：根目录、解压目录、zip 下载目录
	 */
	public static String offlineDir = MyApplication.offlineDir;
	/**
	 * Like offlineDir above, downloadDir and zipDir take MyApplication's values when AppConfig
	 * initializes. If MyApplication changes those fields later, these copies keep the old strings.
	 */
	public static String downloadDir = MyApplication.downloadDir;
	public static String zipDir = MyApplication.zipDir;

	/**
	 * 获取启动页UR
	 */
	public String splashUrl = "http://client-portal.example/jmportal/interfaces/splash.do";

	/**
	 * 分类信息列表UR
	 */
	public String chanCatesUrl = "http://client-portal.example/jmportal/interfaces/chancates.do";

	/**
	 * 频道信息列表UR
	 */
	public String catesUrl = "http://client-portal.example/jmportal/interfaces/cates.do";

	/**
	 * 信息列表URL
	 */
	public String infoListUrl = "http://client-portal.example/jmportal/interfaces/infolist.do";

	/**
	 * 信息内容URL
	 */
	public String infoContentUrl = "http://client-portal.example/jmportal/interfaces/infocontent.do";

	/**
	 * 首页URL
	 */
	public String firstUrl = "http://client-portal.example/jmportal/interfaces/first.do";
	/**
	 * UR 版本更新检查
	 */
	public String versionUrl = "http://client-portal.example/jmportal/interfaces/version.do";

	/**
	 * UR 点赞
	 */
	public String goodAddUrl = "http://client-portal.example/jmportal/interfaces/goodadd.do";

	/**
	 * UR 各个状态的数目
	 */
	public String infoCountUrl = "http://client-portal.example/jmportal/interfaces/infocount.do";

	/**
	 * UR 发表评论
	 */
	public String commentAddUrl = "http://client-portal.example/jmportal/interfaces/commentadd.do";

	/**
	 * UR 获取文章评论列表
	 */
	public String commentListUrl = "http://client-portal.example/jmportal/interfaces/commentlist.do";

	/**
	 * UR 获取组图类型详情
	 */
	public String picUrl = "http://client-portal.example/jmportal/interfaces/pic.do";

	/**
	 * UR 获取blog类型详情
	 */
	public String blogUrl = "http://client-portal.example/jmportal/interfaces/blog_c.do";

	/**
	 * UR 获取天气信息
	 */
	public String weatherUrl = "http://client-portal.example/jmportal/interfaces/weather_new.do";

	/**
	 * UR 获取城市代码
	 */
	public String areaUrl = "http://client-portal.example/jmportal/interfaces/area_new.do";

	/**
	 * UR 获取推送信息
	 */
	public String pushInfoListUrl = "http://client-portal.example/jmportal/interfaces/pushinfolist.do";

	/**
	 * UR 获取可搜索信息列表接口
	 */
	public String searchInfoListUrl = "http://client-portal.example/jmportal/interfaces/searchinfolist.do";

	/**
	 * UR 上传用户头像
	 */
	public String uploadHeadPicUrl = "http://client-portal.example/jmportal/interfaces/uploadheadpic.do";

	/**
	 * UR 登录
	 */
	public String loginUrl = "http://client-portal.example/jmportal/interfaces/login.do";

	/**
	 * UR 密码修改
	 */
	public String updatePassUrl = "http://client-portal.example/jmportal/interfaces/updatepass.do";

	/**
	 * UR 注册
	 */
	public String registUrl = "http://client-portal.example/jmportal/interfaces/regist.do";

	/**
	 * UR 获取手机验证码
	 */
	public String sendCodeUrl = "http://client-portal.example/jmportal/interfaces/sendcode.do";

	/**
	 * UR 数字报纬度列表
	 */
	public String bookCatesDimensionUrl = "http://client-portal.example/jmportal/interfaces/bookcatesdimension.do";

	/**
	 * UR 数字报分栏
	 */
	public String bookCatesListUrl = "http://client-portal.example/jmportal/interfaces/bookcateslist.do";

	/**
	 * UR 用户订阅的分栏列表
	 */
	public String myBookCatesListUrl = "http://client-portal.example/jmportal/interfaces/mybookcateslist.do";

	/**
	 * UR 用户订阅分栏
	 */
	public String myBookCatesUrl = "http://client-portal.example/jmportal/interfaces/mybookcates.do";

	/**
	 * UR 数字报栏目下列表
	 */
	public String cardInfoListUrl = "http://client-portal.example/jmportal/interfaces/cardinfolist.do";

	/**
	 * UR 数字报栏目详情
	 */
	public String infoDetailUrl = "http://client-portal.example/jmportal/interfaces/infodetail.do";

	/**
	 * UR 离线下载
	 */
	public String offlineDownloadUrl = "http://client-portal.example/jmportal/interfaces/offlinedownload.do";

	/**
	 * UR 离线列表
	 */
	public String offlineListUrl = "http://client-portal.example/jmportal/interfaces/offlinelist.do";

	/**
	 * UR 离线更新
	 */
	public String offlineUpdateUrl = "http://client-portal.example/jmportal/interfaces/offlineupdate.do";

	/**
	 * UR 期刊列表
	 */
	public String ebookCatesUrl = "http://vendor-portal.example/jmp_3.0/interfaces/ebookcates.do";

	/**
	 * UR 期刊详细列表
	 */
	public String ebookDetailUrl = "http://vendor-portal.example/jmp_3.0/interfaces/ebookdetail.do";
	
	
	/**
	 * UR 在线投诉提交
	 */
	public String uploadFeedUrl = "http://client-portal.example/jmportal/interfaces/feedback/uploadfeed.do";
	
	
	/**
	 * UR 在线投诉列表
	 */
	public String feedbackListUrl = "http://client-portal.example/jmportal/interfaces/feedback/list.do";

}
