package com.syvofen.sdk;

import android.content.Intent;

/**
 * 类描述：事件
 *
 */
public interface OwnerSDKEventsListener {

    /**
     * 方法描述：事件传输接口</br>
     */
    public void onEventDispatch(int eventCode, Intent extraData);

}
