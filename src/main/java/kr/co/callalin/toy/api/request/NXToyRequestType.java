package kr.co.callalin.toy.api.request;

public class NXToyRequestType {
    // Base URL of the page server, without a trailing slash.
    private static final String PAGE_SERVER_URL = "https://cs.toy.example";

    public static String getPageServerURL() {
        return PAGE_SERVER_URL;
    }
}
