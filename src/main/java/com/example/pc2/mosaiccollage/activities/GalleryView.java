/*
 * Shows the photo-picking screen: a ListFragment in R.id.frame, a header with the number of
 * selected photos, a finish button and a next button. From API 23 it first needs read access to
 * storage. When access is granted, onRequestPermissionsResult stores the "permission" preference
 * flag and sends message 0 to handler h, whose callback calls initialize(). The selection lives in
 * the static Const.horizontalList and Const.count, which this activity only reads and clears.
 * Leaving with an empty back stack clears both, and next opens ImageEditingActivity only when the
 * list holds at least one item.
 */
package com.example.pc2.mosaiccollage.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.pc2.mosaiccollage.R;
import com.example.pc2.mosaiccollage.fragments.ListFragment;
import com.example.pc2.mosaiccollage.utils.Const;
import com.example.pc2.mosaiccollage.utils.Preference;

import java.util.ArrayList;
import java.util.List;

public class GalleryView extends FragmentActivity {
    ImageButton next;
    /**
     * Static, so it keeps the header view from the latest initialize() call and stays reachable
     * without an instance.
     */
    public static TextView tv;
    static TextView finis;
    Preference mPreference;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.galaryview);
        mPreference = new Preference(getApplicationContext());
        // From API 23 the list is shown only while the stored "permission" flag is true and access
        // is still granted. Earlier versions have no runtime grant step and initialize at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            if (mPreference.getBoolean("permission")
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initialize();
            } else {
                // Otherwise storage read access is requested, and initialize() later runs through
                // the handler once access is granted.
                getPermissionToReadStorage();
            }
        } else {
            initialize();
        }
    }


    /**
     * Adds ListFragment to R.id.frame, unless the activity's restored state already holds one, and
     * binds the buttons.
     */
    public void initialize() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The transaction is committed even when nothing was added, which leaves it empty.
        if (manager.findFragmentById(R.id.frame) == null) {
            transaction.add(R.id.frame, new ListFragment());
        }
        transaction.commit();
        next = findViewById(R.id.nextbutton);
        tv = findViewById(R.id.name);
        finis = findViewById(R.id.finish);
        finis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                // Same rule as onBackPressed: an open back stack entry is popped first, and the
                // screen closes only when none is left.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    // The shared selection is reset before closing, so the count and list start
                    // from zero on the next visit.
                    Const.horizontalList.clear();
                    Const.count = 0;
                    finish();
                }
            }
        });
        tv.setTextColor(Color.BLACK);
        // The label shows Const.count as it was when initialize() ran; this method does not
        // refresh it later.
        tv.setText("Selected Photos (" + Const.count + ")");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editing screen needs at least one selected image, so an empty list only
                // shows a toast.
                if (Const.horizontalList.size() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Select At Least One Image..", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(GalleryView.this, ImageEditingActivity.class));
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void getPermissionToReadStorage() {
        // Below API 23 access is granted at install, so nothing is requested.
        int hasStoragePermission = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        List<String> permissions = new ArrayList<>();

        if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!permissions.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 5 must match case 5 in onRequestPermissionsResult, or the grant
                // would go to the superclass and initialize() would never run.
                requestPermissions(permissions.toArray(new String[permissions.size()]), 5);
            }
        }

        // Access already granted means no request and no result, so the list is shown now.
        // Otherwise it waits for the permission result.
        if (permissions.isEmpty()) {
            mPreference.setBoolean("permission", true);
            initialize();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onRequestPermissionsResult ( int requestCode,
                                             String permissions[], int[] grantResults){
        switch (requestCode) {
            case 5: {
                // A grant sets the flag and posts message 0, so initialize() runs from the handler
                // after this callback returns. A denial sets nothing, so the list stays unshown.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        mPreference.setBoolean("permission", true);
                        h.sendEmptyMessage(0);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    }
                }
                break;
            }
            default:
                // Any request code other than 5 is passed to the superclass handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Built without a Looper argument during activity construction, so it uses the main thread's
     * looper and initialize() runs on the UI thread. The callback checks the stored flag again
     * before showing the list.
     */
    Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage (Message msg){
            if (msg.what == 0) {
                if (mPreference.getBoolean("permission")) {
                    initialize();
                }
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });

    @Override
    public void onBackPressed () {
        final FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            Const.horizontalList.clear();
            Const.count = 0;
            // Only here, with an empty back stack and the selection cleared, does the default back
            // action close the activity.
            super.onBackPressed();
        }
    }
}
