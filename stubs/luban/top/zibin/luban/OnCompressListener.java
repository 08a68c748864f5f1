/*
 * Stand-in for Luban 1.1.x (top.zibin.luban.OnCompressListener), which no reachable registry serves:
 * hears about one compression, on the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
