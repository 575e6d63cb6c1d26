/*
 * Abstract Unity player activity that holds the live instance in a static field from onCreate to
 * onDestroy; subclasses implement purchaseCoin.
 */
package com.unity3d.player;

import android.os.Bundle;

public abstract class OverrideUnityActivity extends UnityPlayerActivity {

    public static OverrideUnityActivity instance;

    protected abstract void purchaseCoin(String coinId);

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

}
