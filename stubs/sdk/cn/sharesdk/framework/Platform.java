/*
 * Stand-in for ShareSDK's share platform (ShareSDK is not served here), written from ShareFrag's
 * calls. share() checks the parameters and, as there is no WeChat client on this host, tells the
 * listener the share failed; it never reaches a real share service.
 */
package cn.sharesdk.framework;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_VIDEO = 6;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (params.getUrl() == null || params.getUrl().isEmpty()) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("url is empty"));
        } else {
            listener.onError(this, ACTION_SHARE, new IllegalStateException("WechatClientNotExistException"));
        }
    }

    public static class ShareParams {
        private String url;

        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
