/*
 * An empty customer-service list screen whose creation only runs the PermissionActivity setup.
 */
package com.rallefen.hmpatient.healthcare.activity;

import android.os.Bundle;

import app.activity.PermissionActivity;

/**
 * desc   : 客服列表
 */
public class CustomerServiceListActivity extends PermissionActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
