/* Stand-in for the Xiaomi game-center SDK: only what this project calls. */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
