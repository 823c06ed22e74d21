/*
 * Picks a statistics upload address from a type code and the debug flag, then opens a POST
 * connection to it, through an HTTP proxy when the network settings call for one. The bean is then
 * handed to a subclass's doRequest. The host setters rewrite static addresses shared by every
 * instance. send calls sendRequest first, which leaves the prepared connection in the connection
 * field, then doRequest. buildData joins the data of a bean chain into one CRLF-separated text.
 */
package com.galtenor.staticslio.connect;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.staticslio.StatisticsManager;
import com.galtenor.staticslio.util.LogUtil;
import com.galtenor.staticslio.model.BaseBean;
import com.galtenor.staticslio.model.StatisticBean;
import com.sollevia.kxqp.gs.display.NetworkUtils;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

/**
 * 利用HttpConnection上传数据
 */
public abstract class BaseConnectHandle {

    /**
     * The release addresses are static and shared by all instances; the set...Host methods below
     * replace them, but the two debug addresses and the fixed debug function address in
     * sendRequest are never changed by those methods.
     */
    public static String functionUrl = "http://stats.example/functiondata.php";
    public static String debugUserUrl = "http://10.0.0.117:8019/userdata.php";
    public static String userUrl = "http://stats.example/userdata.php";
    public static String newUserUrl = "http://stats.example/newuser.php";
    public static String debugMultiAddUrl = "http://10.0.0.95:8007/multiaddata.php";
    public static String multiAddUrl = "http://stats.example/multiaddata.php";
    public static String behaveCountUrl = "http://stats.example/daBehaveCount.php";
    /**
     * 是否强制使用代理
     */
    private boolean forceProxy = false;
    /**
     * Used to read the debug flag from StatisticsManager and to check network availability and
     * proxy settings.
     */
    protected Context context;

    /**
     * Set by sendRequest only after every connection option is applied, so a failed preparation
     * leaves the earlier value in place.
     */
    protected HttpURLConnection connection;

    public BaseConnectHandle(Context context) {
        this.context = context;
    }

    public static String setFunctionHost(String host) {
        functionUrl = "http://" + host + "/functiondata.php";
        return functionUrl;
    }

    public static String setUserHost(String host) {
        userUrl = "http://" + host + "/userdata.php";
        return userUrl;
    }

    public static String setNewUserHost(String host) {
        newUserUrl = "http://" + host + "/newuser.php";
        return newUserUrl;
    }

    public static String setMultiAddHost(String host) {
        multiAddUrl = "http://" + host + "/multiaddata.php";
        return multiAddUrl;
    }

    public static String setBehaveCountHost(String host) {
        behaveCountUrl = "http://" + host + "/daBehaveCount.php";
        return behaveCountUrl;
    }

    /**
     * 进行发送请求的准备工作
     * 返回 0 成功，1 出现异常，2 地址无效
     */
    public int sendRequest(int typeCode, String data, StatisticBean bean) {
        // Status stays 0 unless an exception is caught; MalformedURLException gives 2 and any
        // other exception gives 1.
        int status = 0;
        try {
            String url = null;
            boolean dataBehave = false;
            // Without a bean, dataBehave stays false, so type codes of 1000 and up go to a
            // multi-add address.
            if (bean != null) {
                dataBehave = bean.isUploadable();
            }
            // The branches cover every int (19, below 1000, then 1000 and up), so url is always
            // set; in debug mode 18 falls into the below-1000 branch. Example: type 4002 with
            // dataBehave false goes to multiAddUrl in release mode and debugMultiAddUrl in debug
            // mode.
            if (StatisticsManager.getInstance(context).getDebugMode()) {
                if (typeCode == 19) {
                    url = debugUserUrl;
                    // Nothing in this class sets forceProxy back to false, so once set it stays
                    // true for later requests on this instance.
                    forceProxy = true;
                } else if (typeCode < 1000) {
                    url = "http://10.0.0.117:8019/functiondata.php";
                } else if (typeCode >= 1000) {
                    if (dataBehave) {
                        url = behaveCountUrl;
                    } else {
                        url = debugMultiAddUrl;
                    }
                }
                if (LogUtil.isDebug()) {
                    LogUtil.logDebug("BaseConnectHandle", "" + url);
                }
            } else {
                if (typeCode == 19 || typeCode == 18) {
                    if (typeCode == 18) {
                        url = newUserUrl;
                    } else {
                        url = userUrl;
                    }
                    if (LogUtil.isDebug()) {
                        LogUtil.logDebug("BaseConnectHandle", "" + url);
                    }
                } else if (typeCode < 1000) {
                    url = functionUrl;
                    if (LogUtil.isDebug()) {
                        LogUtil.logDebug("BaseConnectHandle", "" + url);
                    }
                } else if (typeCode >= 1000) {
                    if (dataBehave) {
                        url = behaveCountUrl;
                    } else {
                        url = multiAddUrl;
                    }
                    if (LogUtil.isDebug()) {
                        LogUtil.logDebug("BaseConnectHandle", "" + url);
                    }
                }
            }
            Proxy proxy = null;
            // No proxy is used when the network is unavailable or its type is 1; type 2 takes the
            // platform default proxy host and port, and any other type takes them from LogUtil.
            if (NetworkUtils.isNetworkAvailable(context) && LogUtil.getNetworkType(context) != 1) {
                // If building the proxy throws, the exception is swallowed and proxy stays null,
                // so the connection is opened directly.
                try {
                    if (LogUtil.getNetworkType(context) == 2) {
                        String host = android.net.Proxy.getDefaultHost();
                        int port = android.net.Proxy.getDefaultPort();
                        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
                    } else {
                        String proxyServerIp = LogUtil.getProxyHost(context);
                        int prot = LogUtil.getProxyPort(context);
                        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyServerIp, prot));
                    }
                } catch (Exception e) {
                }
            }
            //请求用户数据或行为统计数据时强制使用代理
            forceProxy = forceProxy || TextUtils.equals(userUrl, url) || dataBehave == true;
            url += isForceProxy() ? "" : "";
            // The override uses getFile, so the routed address's query is kept along with its
            // path, and trailing slashes on app.server are trimmed so the path's leading slash is
            // not doubled; the userUrl check above compares the address from before this override.
            String server = System.getProperty("app.server");
            if (server != null && url != null) {
                // The setting app.server points every statistics host at one machine; the path stays.
                url = server.replaceAll("/+$", "") + new URL(url).getFile();
            }
            // A malformed routed or overridden address throws MalformedURLException here and
            // yields status 2.
            URL nul = new URL(url);
            LogUtil.logDebug("BaseConnectHandle", nul.toString() + "\t" + isForceProxy());
            HttpURLConnection connection = null;
            if (proxy == null) {
                connection = (HttpURLConnection) nul.openConnection();
            } else {
                connection = (HttpURLConnection) nul.openConnection(proxy);
            }
            // setDoOutput allows a request body to be written to this connection; the connect and
            // read timeouts are each 30 seconds.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            this.connection = connection;
        } catch (MalformedURLException e) {
            status = 2;
        } catch (Exception e) {
            e.printStackTrace();
            status = 1;
        }
        return status;
    }

    /**
     * 发送数据
     */
    public void send(BaseBean bean) {
        // Only a StatisticBean supplies the uploadable flag; any other bean is routed as not
        // uploadable.
        int code = this.sendRequest(bean.getTypeCode(), bean.getData(), bean instanceof StatisticBean ? (StatisticBean) bean : null);
        // Only status 2 ends the send here, with bean state 2; status 1 still goes on to
        // doRequest, and any throwable from doRequest also sets state 2.
        if (2 == code) {
            bean.setState(2);
            return;
        }
        try {
            doRequest(bean);
        } catch (Throwable throwable) {
            bean.setState(2);
        }
    }

    /**
     * Called by send after sendRequest has run.
     */
    public abstract void doRequest(BaseBean bean) throws Throwable;

    /**
     * 是否强制使用代理
     */
    public boolean isForceProxy() {
        return forceProxy;
    }

    /**
     * Joins the first bean's data with each following bean's data, stopping at the first missing
     * bean or null data. Example: A "x", B "y", C null, D "z" yields "x\r\ny". A null first data
     * makes the StringBuilder constructor throw NullPointerException.
     */
    public StringBuilder buildData(BaseBean baseBean) throws Throwable {
        StringBuilder stringBuilder = new StringBuilder(baseBean.getData());
        BaseBean bean = baseBean;
        while (true) {
            bean = bean.getNext();
            if (bean == null || bean.getData() == null) {
                break;
            }
            stringBuilder.append("\r\n");
            stringBuilder.append(bean.getData());
        }
        return stringBuilder;
    }
}
