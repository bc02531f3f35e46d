/*
 * Builds the query-string URLs the app uses for each server call. The base addresses come from one
 * AppConfig held by a lazily created single instance. Most builders add the same fixed parameters
 * (siteid, clienttype, version, and the device id as uuid), then their own arguments, then a
 * millisecond timestamp as uniquecode. Last comes tokenuuid, the MD5 hex of that same timestamp
 * joined with a fixed salt string and the device id. A few getters return the bare base address
 * with no query or token.
 */
package com.eldero.android.product.config;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class ApiUrlBuilder {

	/**
	 * A fresh AppConfig instance supplies the per-instance URL fields. Device id, page size and
	 * book type are read from AppConfig's statics instead.
	 */
	private AppConfig config;

	private static ApiUrlBuilder instance;

	/**
	 * The constructor is private, so getInstance is the only way to get a builder.
	 */
	private ApiUrlBuilder() {
		config = new AppConfig();
	}

	/**
	 * 当前方法是用来获取单一实例
	 * 
	 * @return 单一实例
	 */
	public static ApiUrlBuilder getInstance() {
		// The instance is created on first use and the same object is returned afterwards.
		if (instance == null) {
			instance = new ApiUrlBuilder();
		}
		return instance;
	}

	/**
	 * 获取启动页URL
	 * 
	 * @return UR
	 */
	public String getSplashUrl(String flag) {
		// One Date is read once per call so that uniquecode and the timestamp inside tokenuuid are
		// the same number. Two separate clock reads could differ by a millisecond and make the
		// pair disagree.
		Date date = new Date();
		// With time 1700000000000 and device id abc, the hash input is "1700000000000", then the
		// salt, then "abc", joined with no separators. Its 32-character hex digest becomes
		// tokenuuid.
		String url = config.splashUrl + "?siteid=1&uuid="
				+ AppConfig.deviceId
				+ "&version=1.0.0&clienttype=3&flag="
				+ flag
				+ "&uniquecode=" + date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 获取分页信息的URL
	 * 
	 * @return URL
	 */
	public String getSearchInfoListUrl(String cateId, int pageNum) {
		Date date = new Date();
		// type comes from AppConfig.bookType and num from AppConfig.listPageSize, so changing
		// those statics changes every search request.
		String pageInfo = config.searchInfoListUrl
				+ "?siteid=1&clienttype=3&version=1.0.0&uuid="
				+ AppConfig.deviceId + "&type=" + AppConfig.bookType
				+ "&resourceid=" + cateId + "&page=" + pageNum + "&num="
				+ AppConfig.listPageSize + "&uniquecode=" + date.getTime()
				+ "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return pageInfo;
	}
	
	
	/**
	 * 获取我的建议列表
	 * @return URL
	 */
	public String getFeedbackListUrl(String logid, int pagenum, String flag) {
		return config.feedbackListUrl;
	}

	/**
	 * 获取分类信息
	 * 
	 * @return URL
	 */
	public String getChanCatesUrl(String channelId, String requestType) {
		Date date = new Date();
		String channelCates = config.chanCatesUrl + "?siteid=1"
				+ "&clienttype=3&uuid=" + AppConfig.deviceId
				+ "&version=1.0.0&channelid=" + channelId + "&flag="
				+ requestType + "&uniquecode=" + date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return channelCates;
	}

	/**
	 * 点赞
	 * 
	 * @param infoId
	 * @param cateId
	 * @return URL
	 */
	public String getGoodAddUrl(String infoId, String cateId, int type) {
		Date date = new Date();
		// The "uuid" and "=" pieces join into "uuid=", so the query reads the same as in the other
		// builders.
		String url = config.goodAddUrl + "?siteid=1&uuid"
				+ "=" + AppConfig.deviceId
				+ "&clienttype=3&version=1.0.0" + "&titleid=" + infoId
				+ "&resourceid=" + cateId + "&type=" + type + "&uniquecode="
				+ date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 获取频道信息列表
	 * 
	 * @return URL
	 */
	public String getCatesUrl(String cateId, String flag, String type,
			String orderId) {
		Date date = new Date();
		// cateId, flag, type and orderId are appended exactly as passed, with no encoding. Values
		// containing & or = would split into extra parameters.
		String cates = config.catesUrl + "?siteid=1"
				+ "&clienttype=3&uuid=" + AppConfig.deviceId
				+ "&version=1.0.0&cateid=" + cateId + "&flag=" + flag
				+ "&type=" + type + "&orderid=" + orderId + "&uniquecode="
				+ date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return cates;

	}

	/**
	 * 获取评论列表
	 * 
	 * @param infoId
	 *            ... 信息ID
	 * @return URL
	 */
	public String getCommentListUrl(String infoId, String cateId,
			String commentId, String commentType, int type) {
		Date date = new Date();
		// The page parameter here carries AppConfig.listPageSize, not a page number supplied by
		// the caller.
		String commentList = config.commentListUrl + "?siteid=1&uuid="
				+ AppConfig.deviceId + "&clienttype=3&version=1.0.0" + "&titleid="
				+ infoId + "&resourceid=" + cateId + "&commentid=" + commentId
				+ "&page=" + AppConfig.listPageSize + "&ctype=" + commentType
				+ "&type=" + type + "&uniquecode=" + date.getTime()
				+ "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return commentList;

	}

	/**
	 * 获取信息列表
	 * 
	 * @param topId
	 *            ... 信息ID
	 * @return URL
	 */
	public String getInfoListUrl(String cateId, String topId, String orderId,
			String time, String requestType, int type, int page) {
		Date date = new Date();
		// Of all the builders, this one takes the most caller values (seven), and none of them is
		// encoded. For instance, a time value containing a space goes into the URL unchanged.
		String infoList = config.infoListUrl
				+ "?siteid=1&clienttype=3&version=1.0.0&uuid="
				+ AppConfig.deviceId + "&resourceid=" + cateId + "&topid="
				+ topId + "&orderid=" + orderId + "&time=" + time + "&flag="
				+ requestType + "&type=" + type + "&page=" + page
				+ "&uniquecode=" + date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return infoList;

	}

	/**
	 * 获取首页 URL
	 * 
	 * @return URL
	 */
	public String getFirstUrl() {
		Date date = new Date();
		String url = config.firstUrl
				+ "?siteid=1&clienttype=3&version=1.0.0&uuid="
				+ AppConfig.deviceId + "&uniquecode=" + date.getTime()
				+ "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;

	}

	/**
	 * 获取验证码 URL
	 * 
	 * @return URL
	 */
	public String getSendCodeUrl(String phoneNumber) {
		Date date = new Date();
		// The number goes in as phone, while getSendCodeByLoginUrl posts to the same endpoint with
		// loginid. The server therefore gets one of the two parameter names depending on which
		// builder is used.
		String url = config.sendCodeUrl
				+ "?siteid=1&clienttype=3&version=1.0.0&uuid="
				+ AppConfig.deviceId + "&phone=" + phoneNumber + "&uniquecode="
				+ date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;

	}

	/**
	 * 获取信息详情
	 * 
	 * @param infoId
	 *            ... 信息ID
	 * @return URL
	 */
	public String getInfoContentUrl(String infoId, String cateId) {
		Date date = new Date();
		String infoContent = config.infoContentUrl
				+ "?siteid=1&clienttype=3&version=1.0.0&uuid="
				+ AppConfig.deviceId + "&resourceid=" + cateId + "&titleid="
				+ infoId + "&uniquecode=" + date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return infoContent;

	}

	/**
	 * 获取各种数字信息 URL
	 * 
	 * @return URL
	 */
	public String getInfoCountUrl(String infoId, String cateId, int type) {
		Date date = new Date();
		String url = config.infoCountUrl + "?siteid=1&uuid="
				+ AppConfig.deviceId + "&clienttype=3&version=1.0.0"
				+ "&titleid=" + infoId + "&resourceid=" + cateId + "&type="
				+ type + "&uniquecode=" + date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 获取版本更新信息 URL
	 * 
	 * @return URL
	 */
	public String getVersionUrl() {
		Date date = new Date();
		String url = config.versionUrl
				+ "?siteid=1&clienttype=3&version=1.0.0&uuid="
				+ AppConfig.deviceId + "&uniquecode=" + date.getTime()
				+ "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 通过登录名获取验证码URL
	 * 
	 * @return URL
	 */
	public String getSendCodeByLoginUrl(String phoneNumber) {
		Date date = new Date();
		// Same base address and token scheme as getSendCodeUrl; only the parameter name differs.
		String url = config.sendCodeUrl
				+ "?siteid=1&clienttype=3&version=1.0.0&uuid="
				+ AppConfig.deviceId + "&loginid=" + phoneNumber + "&uniquecode="
				+ date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 获取图片详情列表
	 * 
	 * @return URL
	 */
	public String getPicUrl(String infoId, String cateId) {
		Date date = new Date();
		String url = config.picUrl
				+ "?siteid=1&clienttype=3&version=1.0.0&uuid="
				+ AppConfig.deviceId + "&resourceid=" + cateId + "&titleid="
				+ infoId + "&uniquecode=" + date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 获取推送数据
	 */
	public String getPushInfoListUrl(String currentTime, String flag,
			int type) {
		Date date = new Date();
		String url = config.pushInfoListUrl
				+ "?siteid=1&clienttype=3&version=1.0.0&uuid="
				+ AppConfig.deviceId + "&sendtime=" + currentTime + "&type="
				+ type + "&flag=" + flag + "&page="
				+ AppConfig.listPageSize + "&uniquecode=" + date.getTime()
				+ "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 提交评论数据
	 */
	public String getCommentAddUrl() {
		// Returns only the base address, with no siteid, uuid or token added. Any parameters for
		// this call have to be supplied separately.
		return config.commentAddUrl;
	}

	/**
	 * 获取数字报类型数据
	 */
	public String getBookCatesDimensionUrl(String nowTime) {
		Date date = new Date();
		String url = config.bookCatesDimensionUrl
				+ "?siteid=1&clienttype=3&version=1.0.0&uuid"
				+ "=" + AppConfig.deviceId + "&flag=" + nowTime
				+ "&uniquecode=" + date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 获取数字报栏目详情
	 */
	public String getInfoDetailUrl(String infoId, String cateId) {
		Date date = new Date();
		String url = config.infoDetailUrl
				+ "?siteid=1&clienttype=3&version=1.0.0&uuid="
				+ AppConfig.deviceId + "&titleid=" + infoId + "&resourceid="
				+ cateId + "&uniquecode=" + date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 用户订阅分栏
	 */
	public String getMyBookCatesUrl(String cateId, String userId, int type) {
		Date date = new Date();
		String url = config.myBookCatesUrl
				+ "?siteid=1&clienttype=3&version=1.0.0&uuid="
				+ AppConfig.deviceId + "&loginid=" + userId + "&resourceid="
				+ cateId + "&type=" + type + "&uniquecode=" + date.getTime()
				+ "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 获取城市代码
	 */
	public String getAreaUrl() {
		Date date = new Date();
		String url = config.areaUrl + "?siteid=1&uuid=" + AppConfig.deviceId
				+ "&clienttype=3&version=1.0.0"
				+ "&uniquecode=" + date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 获取数字报版面
	 */
	public String getBookCatesListUrl(String nowTime) {
		Date date = new Date();
		String url = config.bookCatesListUrl
				+ "?siteid=1&clienttype=3&version=1.0.0&uuid="
				+ AppConfig.deviceId + "&flag=" + nowTime + "&uniquecode="
				+ date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 获取天气
	 */
	public String getWeatherUrl(String cityCode, String city) {
		Date date = new Date();
		// This is the only builder that runs a value through Uri.encode. A non-ASCII city name is
		// percent-encoded as UTF-8 bytes, while cityCode is appended unchanged.
		String url = config.weatherUrl + "?siteid=1&uuid="
				+ AppConfig.deviceId + "&clienttype=3&version=1.0.0&citycode="
				+ cityCode + "&cityname=" + Uri.encode(city) + "&uniquecode="
				+ date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 获取用户头像设置UR
	 * 
	 */
	public String getUploadHeadPicUrl() {
		return config.uploadHeadPicUrl;
	}

	/**
	 * 获取用户订阅分栏列表
	 */
	public String getMyBookCatesListUrl(String userId) {
		Date date = new Date();
		String url = config.myBookCatesListUrl
				+ "?siteid=1&clienttype=3&version=1.0.0&uuid="
				+ AppConfig.deviceId + "&loginid=" + userId + "&uniquecode="
				+ date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 获取离线包最新列表
	 */
	public String getOfflineUpdateUrl(String cateId, String nowTime) {
		Date date = new Date();
		String url = config.offlineUpdateUrl + "?siteid=1&uuid="
				+ AppConfig.deviceId + "&clienttype=3&version=1.0.0&resid="
				+ cateId + "&ziptime=" + nowTime + "&uniquecode="
				+ date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 登录
	 */
	public String getLoginUrl() {
		return config.loginUrl;
	}

	/**
	 * 数字报离线包下载UR
	 */
	public String getOfflineDownloadUrl(String cateId) {
		Date date = new Date();
		// Uses resourceid for the category, whereas getOfflineUpdateUrl sends the same kind of
		// value as resid.
		String url = config.offlineDownloadUrl
				+ "?siteid=1&uuid="
				+ AppConfig.deviceId
				+ "&clienttype=3&version=1.0.0&resourceid="
				+ cateId
				+ "&uniquecode=" + date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;
	}

	/**
	 * 注册
	 */
	public String getRegistUrl() {
		return config.registUrl;
	}

	/**
	 * md5
	 * 
	 * @param s
	 *            ... 原文
	 * @return String ... MD5值
	 */
	public String md5(String s) {
		// The input is encoded as UTF-8 before hashing, so the same text always gives the same
		// 32-character lowercase hex result.
		try {
			// 创建一个提供信息摘要算法的对象，初始化为md5算法对象
			MessageDigest md = MessageDigest.getInstance("MD5");
			// 计算后获得字节数组
			byte[] bytes = md.digest(s.getBytes("UTF-8"));
			// 把数组每一字节换成16进制连成md5字符串
			return bytesToHex(bytes);
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, so callers never need a try block.
			// The platform is expected to provide MD5 and UTF-8.
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}

	/**
	 * 字节数组变为16进制字符串
	 * 
	 * @param bytes
	 *            ... 字节数组
	 * @return String ... 16进制字符串
	 */
	private String bytesToHex(byte[] bytes) {
		StringBuilder md5str = new StringBuilder();
		// 把数组每一字节换成16进制连成md5字符串
		int digital;
		// Each of the 16 digest bytes becomes exactly two hex digits, giving a 32-character
		// string.
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];

			// Java bytes are signed, so a byte such as -1 becomes 255 here and then prints as "ff"
			// instead of a negative hex value.
			if (digital < 0) {
				digital += 256;
			}
			// Values below 16 get a leading zero so every byte keeps its two-digit width. For
			// example, 10 becomes "0a", not "a".
			if (digital < 16) {
				md5str.append("0");
			}
			// Integer.toHexString produces lowercase digits, so the digest is lowercase
			// throughout.
			md5str.append(Integer.toHexString(digital));
		}
		return md5str.toString();
	}

	/***
	 * 密码修改
	 * 
	 * @return URL
	 */
	public String getUpdatePassUrl() {
		return config.updatePassUrl;
	}

	/***
	 * 在线投诉
	 * 
	 * @return URL
	 */
	public String getUploadFeedUrl() {
		return config.uploadFeedUrl;
	}

	/***
	 * 离线列表
	 * 
	 * @return URL
	 */
	public String getOfflineListUrl() {
		Date date = new Date();
		// Has no caller arguments, so the query holds only the shared parameters and the token.
		String url = config.offlineListUrl
				+ "?siteid=1&uuid="
				+ AppConfig.deviceId
				+ "&clienttype=3&version=1.0.0&uniquecode="
				+ date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId);
		return url;

	}

}
