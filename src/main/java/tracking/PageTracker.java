/*
 * Holds the process-wide page state that ActivityLifecycleTracker updates: the current and
 * previous page strings, the user agent read from WebView, and session and meta info. getInstance
 * creates the object lazily with double-checked locking on the volatile instance field, so
 * concurrent first calls share one object.
 */
package tracking;

import model.MetaInfo;
import model.SessionInfo;

/**
 * 页面跟踪器
 */
public final class PageTracker {

    public static volatile PageTracker instance = null;

    public SessionInfo sessionInfo = new SessionInfo();                       //session 信息
    public String userAgent = null;                                                            //用户代理
    public MetaInfo metaInfo = new MetaInfo();                      //元信息
    public String currentPage = null;                                                          //当前页面
    public String previousPage = null;                                                         //上一个页面

    public PageTracker() {
    }

    public static PageTracker getInstance() {
        if (instance == null) {
            synchronized (PageTracker.class) {
                if (instance == null) {
                    instance = new PageTracker();
                }
            }
        }
        return instance;
    }
}
