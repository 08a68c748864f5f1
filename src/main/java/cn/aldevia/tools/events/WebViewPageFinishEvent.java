package cn.aldevia.tools.events;

/**
 * Posted on EventBus when the H5 page's WebView has finished loading a page.
 */
public class WebViewPageFinishEvent {
}
