// Stand-in for the Meizu game service login: the login result callback.
package com.meizu.gameservice.auth;

import com.meizu.gameservice.auth.model.MzAccountInfo;

public interface MzAuthLinstener {
    void onAuthResult(int prompt, MzAccountInfo accountInfo, String message);
}
