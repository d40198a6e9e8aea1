// Stand-in for Tencent LiteAV (com.tencent.rtmp.TXVodPlayConfig): player settings; the app keeps the defaults.
package com.tencent.rtmp;

public class TXVodPlayConfig {
}
