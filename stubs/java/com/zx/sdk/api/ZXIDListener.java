// Stand-in for the ZX device-ID SDK: the answer of ZXManager.getZXID.
package com.zx.sdk.api;

public interface ZXIDListener {
    void onFailed(int code, String msg);

    void onSuccess(ZXID zxid);
}
