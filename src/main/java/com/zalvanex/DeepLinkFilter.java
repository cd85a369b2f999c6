package com.zalvanex;

import static com.zalvanex.UrlEncoding.urlEncode;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Linked sets drop duplicate values and keep manifest order in the query.
 */
class DeepLinkFilter {
    Set<String> schemes = new LinkedHashSet<>();
    Set<String> hosts = new LinkedHashSet<>();
    Set<String> ports = new LinkedHashSet<>();
    Set<String> paths = new LinkedHashSet<>();
    Set<String> pathPrefixes = new LinkedHashSet<>();
    Set<String> pathPatterns = new LinkedHashSet<>();
    private void appendParam(StringBuilder builder, String attributeName, String value, int index) {
        // The name and index are not encoded; only the value is. For example, scheme "myapp" at
        // index 2 gives "&scheme2=myapp".
        builder.append("&" + attributeName).append(index).append("=").append(urlEncode(value));
    }

    public String toQueryString(int index) {
        StringBuilder builder = new StringBuilder();

        for (String value: schemes) appendParam(builder, "scheme", value, index);
        for (String value: hosts) appendParam(builder, "host", value, index);
        for (String value: ports) appendParam(builder, "port", value, index);
        for (String value: paths) appendParam(builder, "path", value, index);
        for (String value: pathPrefixes) appendParam(builder, "pathPrefix", value, index);
        for (String value: pathPatterns) appendParam(builder, "pathPattern", value, index);
        return builder.toString();
    }
}
