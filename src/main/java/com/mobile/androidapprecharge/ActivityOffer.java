package com.mobile.androidapprecharge;

import android.os.Bundle;

// The operator's plans: SelectOffer's list from the plans call.
public class ActivityOffer extends SelectOffer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Plans");
    }

    @Override
    protected String endpoint() {
        return "plans";
    }
}
