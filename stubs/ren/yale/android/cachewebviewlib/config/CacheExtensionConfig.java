/*
 * Stand-in for ren.yale.android.cachewebviewlib, which no registry serves: the file extensions
 * whose resources the WebView resource cache keeps.
 */
package ren.yale.android.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CacheExtensionConfig {

    private final Set<String> extensions = new HashSet<>();

    public CacheExtensionConfig() {
        for (String extension : new String[]{"html", "htm", "js", "css", "png", "jpg", "jpeg", "gif", "webp", "ttf", "woff"}) {
            extensions.add(extension);
        }
    }

    public CacheExtensionConfig addExtension(String extension) {
        extensions.add(extension.toLowerCase(Locale.ROOT));
        return this;
    }

    public void clearAll() {
        extensions.clear();
    }

    public boolean canCache(String extension) {
        return extension != null && extensions.contains(extension.toLowerCase(Locale.ROOT));
    }
}
