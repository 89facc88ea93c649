// Stand-in for the GDT ad SDK's ADSize: the requested size of a native express ad.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
