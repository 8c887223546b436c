package com.cyvalio.sdk.v2.fragment;

import android.os.Bundle;

import com.cyvalio.sdk.v2.skin.manager.base.BaseFragmentActivity;

/**
 * Hosts AgreementWebFragment; the intent's "from" (LOGIN, REGIST, REGIST_P) tells the fragment
 * what accepting and refusing record.
 */
public class AgreementActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AgreementWebFragment())
                    .commit();
        }
    }
}
