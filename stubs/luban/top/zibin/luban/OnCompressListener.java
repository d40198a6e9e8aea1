// Stand-in for Luban (top.zibin.luban.OnCompressListener): progress of Builder.launch().
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
