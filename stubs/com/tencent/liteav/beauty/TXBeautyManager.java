// Stand-in for Tencent LiteAV's beauty filter (a renderer; not rebuilt): keeps the level it is given.
package com.tencent.liteav.beauty;

public class TXBeautyManager {

    public float beautyLevel;

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
    }
}
