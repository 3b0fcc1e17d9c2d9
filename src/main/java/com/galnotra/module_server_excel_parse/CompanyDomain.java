/*
 * Maps a link to one of the supplier sites by its host name, and falls back to OTHER when no site
 * matches.
 */
package com.galnotra.module_server_excel_parse;

import android.net.Uri;

/**
 * 有专用解析器的供应商网站；其他链接为 OTHER
 */
public enum CompanyDomain {
    CASACADO_COM("https://casacado.com"),
    S7STAR_ONLINE("https://s7star.online"),
    OTHER("");

    private final String domain;

    CompanyDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * 按链接的主机名（含子域名，如 www.）找出所属网站
     */
    public static CompanyDomain fromUrl(String url) {
        // A link without a scheme has no host, so it ends up as OTHER. For example,
        // "casacado.com/x" gives a null host.
        String host = Uri.parse(url).getHost();
        if (host != null) {
            for (CompanyDomain value : values()) {
                // OTHER's empty domain parses to a null host and is skipped, so OTHER is returned
                // only by the fallback below.
                String domainHost = Uri.parse(value.domain).getHost();
                if (domainHost != null && (host.equals(domainHost) || host.endsWith("." + domainHost))) {
                    return value;
                }
            }
        }
        return OTHER;
    }
}
