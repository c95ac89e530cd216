// Stand-in for Tencent UGC's recorded parts (not rebuilt): the stand-in recorder keeps no parts.
package com.tencent.ugc;

public class TXUGCPartsManager {
    public void deleteAllParts() {
    }
}
