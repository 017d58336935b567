/*
 * Looks up the term given as the first parameter on the Baidu Baike item page and extracts its
 * summary text with Jsoup, then strips any leftover tags. Any failure is logged and reported
 * through publishProgress as an HttpConnectException, and the task returns null.
 */
package cn.com.belterix.aiui;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;

import com.tools.HttpUtils;
import com.utils.Exceptions;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class GetBaiduBaikeTask extends BaseTask<String, String>{

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpUtils httpUtils  = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            String s = httpUtils.httpGetForString("https://baike.baidu.com/item/" + params[0]);
            Document document = Jsoup.parse(s);
            // Matches only elements whose class attribute is exactly summary-content.
            String msg = document.select("div[class=summary-content]").text();
            return HtmlUtils.delHtmlTag(msg);

        } catch (Exception e) {
            e.printStackTrace();
            publishProgress(new HttpConnectException(Exceptions.getMessage(e))); //返回空
        }
        return null;
    }
}
