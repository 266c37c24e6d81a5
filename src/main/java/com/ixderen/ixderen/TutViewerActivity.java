/*
 * Activity that TutListActivity opens with a tutorial URL as intent data; its onCreate sets no
 * layout or content.
 */
package com.ixderen.ixderen;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class TutViewerActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
