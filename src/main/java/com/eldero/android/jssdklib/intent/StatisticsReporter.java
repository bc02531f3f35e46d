/*
 * Sends one statistics record to the server at ApiConfig.statisticsUrl without blocking the
 * calling thread. report packs its arguments into a ReportTask and starts it. The task's
 * doInBackground calls send, which writes the fields as a key=value&... body on an
 * HttpURLConnection and turns the outcome into the string "true" or "false". onPostExecute passes
 * that string to onResult, which has no visible effect, so callers never learn whether a report
 * arrived.
 */
package com.eldero.android.jssdklib.intent;

import android.content.Context;
import android.os.AsyncTask;

import com.fenghj.android.utilslibrary.EncryptUtils;
import com.eldero.android.common.ApiConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用来向后台提交网站访问信息
 *
 */
public class StatisticsReporter {

  /**
   * Returns as soon as the task is queued. Every argument after context is stored in the task
   * unchanged, so the caller decides which fields are blank; the callers in WebviewCountActivity
   * pass empty strings for the fields a given event does not carry.
   */
  public static void report(Context context,String statisticsType, String key,String secret,String appId,String region,String flag,
                            String netWork, String networkoperators,String channel,String pageNumber,String starttime,String endtime,
                            String errorType,String errorTime,String errorReason) {
    context.getPackageName();
    // The empty array must be a String[] because doInBackground casts its raw Object[] parameter
    // to String[]; any other array type would make that cast throw.
    new ReportTask(statisticsType,key,secret,appId,region,flag,netWork,networkoperators,channel,pageNumber,starttime,endtime,
            errorType,errorTime,errorReason).execute(new String[0]);
  }

  /**
   * Uses the raw AsyncTask type, so parameters and result are plain Object; the casts in
   * doInBackground and onPostExecute rely on execute receiving a String[] and on send returning a
   * String.
   */
  public static class ReportTask extends AsyncTask {

    /**
     * Set once by the constructor and read only by send on the background thread; nothing changes
     * them afterwards.
     */
    private String statisticsType;
    private String key;
    private String secret;
    private String appId;
    private String region;
    private String flag;
    private String netWork;
    private String networkoperators;
    private String channel;
    private String pageNumber;
    private String starttime;
    private String endtime;
    private String errorType;
    private String errorTime;
    private String errorReason;

    public ReportTask(String statisticsType,String key,String secret,String appId,String region,String flag,
                      String netWork,String networkoperators,String channel,String pageNumber,String starttime,String endtime,
                      String errorType,String errorTime,String errorReason){
      this.statisticsType = statisticsType;
      this.key = key;
      this.secret = secret;
      this.appId = appId;
      this.region = region;
      this.flag = flag;
      this.netWork = netWork;
      this.networkoperators = networkoperators;
      this.channel = channel;
      this.pageNumber = pageNumber;
      this.starttime = starttime;
      this.endtime = endtime;
      this.errorType = errorType;
      this.errorTime = errorTime;
      this.errorReason = errorReason;

    }


    /**
     * Returns "true" only when the server answers HTTP 200. A non-200 status or any exception,
     * including a connect timeout after 5000 ms, gives "false". All data comes from the fields;
     * params is not read.
     */
    protected String send(String... params) {
      String result = "false";
      try {
        // uniquecode and tokenuuid come from the same millisecond value: for 123456 the body
        // carries uniquecode=123456 and tokenuuid=EncryptUtils.encrypt("123456").
        long uniquecode = System.currentTimeMillis();
        String uuidToken = EncryptUtils.encrypt(uniquecode + "");
        HttpURLConnection conn = (HttpURLConnection) new URL(ApiConfig.statisticsUrl).openConnection();

        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
        conn.setDoOutput(true);
        StringBuffer stringBuffer = new StringBuffer();

        // terminalType and channel are fixed at 2 and 3 here, and uuid and udid are sent empty.
        // The other values are appended as given, so a null field becomes the text "null".
        stringBuffer.append("statisticsType").append("=").append(statisticsType).append("&")
            .append("key").append("=").append(key).append("&")
            .append("secret").append("=").append(secret).append("&")
            .append("uuid").append("=").append("").append("&")
            .append("region").append("=").append(region).append("&")
            .append("terminalType=2").append("&")
            .append("netWork").append("=").append(netWork).append("&")
            .append("networkoperators").append("=").append(networkoperators).append("&")
            .append("channel=3").append("&")
            .append("pageNumber").append("=").append(pageNumber).append("&")
            .append("starttime").append("=").append(starttime).append("&")
            .append("endtime").append("=").append(endtime).append("&")
            .append("errorType").append("=").append(errorType).append("&")
            .append("errorTime").append("=").append(errorTime).append("&")
            .append("errorReason").append("=").append(errorReason).append("&")
            .append("udid").append("=").append("").append("&")
            .append("uniquecode").append("=").append(uniquecode).append("&")
            .append("tokenuuid").append("=").append(uuidToken);

        // Encoded with the platform default charset and written as the request body.
        byte[] data = stringBuffer.toString().getBytes();

        conn.getOutputStream().write(data);

        // Only the status code decides the result; the response lines are read through but not
        // returned.
        if (conn.getResponseCode() == 200) {
          InputStream is = conn.getInputStream();
          InputStreamReader isr = new InputStreamReader(is);
          BufferedReader br = new BufferedReader(isr);
          String line = null;
          String buffer = "";
          while ((line = br.readLine()) != null) {
            buffer += line + "\n";
          }
          result = "true";
        } else {
          result = "false";
        }
      } catch (Exception e) {
      }
      return result;
    }

    /**
     * The base AsyncTask onPostExecute does nothing, so the result ends here.
     */
    protected void onResult(String result) {
      super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
      return send((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
      onResult((String) result);
    }
  }
}
