/*
 * Process-wide holder of the current session, created lazily on first getInstance. Only
 * getInstance is synchronized, and the session stays null until setSession is called.
 */
package kr.co.callalin.toy.android.session;

public class NXToySessionManager {
    private static NXToySessionManager instance;

    private NXToySession session;

    public static synchronized NXToySessionManager getInstance() {
        if (instance == null) {
            instance = new NXToySessionManager();
        }
        return instance;
    }

    public NXToySession getSession() {
        return session;
    }

    public void setSession(NXToySession session) {
        this.session = session;
    }
}
