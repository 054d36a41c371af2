// Stand-in for the ZX device-ID SDK: the answer of ZXManager.checkPermission.
package com.zx.sdk.api;

public interface PermissionCallback {
    void onAuthorized();

    void onUnauthorized();
}
