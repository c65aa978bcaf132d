/*
 * Stand-in for ren.yale.android.cachewebviewlib, which no registry serves: how the WebView
 * resource cache decides, NORMAL being the responses' own HTTP cache rules.
 */
package ren.yale.android.cachewebviewlib;

public enum CacheType {
    NORMAL
}
