/*
 * Immutable value for one login: a numeric npsn, a token, an account id and an integer login type.
 * All fields are final and set only by the constructor, so a session cannot change after it is
 * built.
 */
package kr.co.callalin.toy.android.session;

public class NXToySession {
    private final long npsn;
    private final String nptoken;
    private final String accountId;
    private final int loginType;

    public NXToySession(long npsn, String nptoken, String accountId, int loginType) {
        this.npsn = npsn;
        this.nptoken = nptoken;
        this.accountId = accountId;
        this.loginType = loginType;
    }

    public long getNpsn() {
        return npsn;
    }

    public String getNptoken() {
        return nptoken;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getLoginType() {
        return loginType;
    }
}
