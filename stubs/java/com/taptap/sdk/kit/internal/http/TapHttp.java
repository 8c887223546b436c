/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.kit.internal.http;

import java.util.Map;

/** One HTTP client per module and TapTap host (domain). */
public class TapHttp {

    /**
     * Setting: where requests for every TapTap host go, e.g. the local TapTapServer's URL. When
     * null they go to https:// + domain.
     */
    public static volatile String serverUrl;

    final String userAgent;
    final String domain;
    final TapHttpSign sign;

    private TapHttp(Builder builder) {
        userAgent = builder.module + "/" + builder.version;
        domain = builder.domain;
        sign = builder.sign;
    }

    public static Builder newBuilder(String module, String version) {
        return new Builder(module, version);
    }

    /** A GET of a full URL on this client's host. */
    public TapHttpRequest get(String url) {
        return new TapHttpRequest(this, "GET", url, null);
    }

    /** A form POST to a path on this client's host. */
    public TapHttpRequest postForm(String path, Map<String, String> form) {
        return new TapHttpRequest(this, "POST", "https://" + domain + path, form);
    }

    /** The URL actually called: the host part is replaced by serverUrl when that is set. */
    String route(String url) {
        String base = serverUrl;
        String host = "https://" + domain;
        return base != null && url.startsWith(host) ? base + url.substring(host.length()) : url;
    }

    public static class Builder {
        private final String module;
        private final String version;
        private String domain;
        private TapHttpSign sign;

        Builder(String module, String version) {
            this.module = module;
            this.version = version;
        }

        public Builder domain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder signHandler(TapHttpSign sign) {
            this.sign = sign;
            return this;
        }

        public TapHttp build() {
            return new TapHttp(this);
        }
    }
}
