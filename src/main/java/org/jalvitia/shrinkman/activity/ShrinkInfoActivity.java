/*
 * Shows a ShrinkInfoView with move and transform-handle touch handling and a banner loaded into
 * ad_layout. The view rereads its sources on every resume and clears its lists when the activity
 * is destroyed.
 */
package org.jalvitia.shrinkman.activity;

import android.os.Bundle;
import android.util.Log;

import org.jalvitia.shrinkman.R;
import org.jalvitia.shrinkman.TransformTouchHandler;
import org.jalvitia.shrinkman.view.ShrinkInfoView;

public class ShrinkInfoActivity extends BaseAdActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ShrinkInfoActivity", "onCreate");

        setContentView(R.layout.activity_shrink_info);

        ShrinkInfoView view = (ShrinkInfoView) findViewById(R.id.shrink_info_view);
        TransformTouchHandler transformTouchHandler = new TransformTouchHandler();

        // Only the transform handle and move are wired; no zoom, drag or rotate target is set.
        transformTouchHandler.setTransformHandle(view);
        transformTouchHandler.setMoveTarget(view);
        view.setOnTouchListener(transformTouchHandler);

        loadBanner(R.id.ad_layout);

    }

    @Override
    protected void onDestroy() {
        Log.d("ShrinkInfoActivity", "onDestroy");

        ShrinkInfoView view = (ShrinkInfoView) findViewById(R.id.shrink_info_view);
        view.clearLists();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.d("ShrinkInfoActivity", "onResume");

        super.onResume();

        ShrinkInfoView view = (ShrinkInfoView) findViewById(R.id.shrink_info_view);
        // Runs on every resume, not only after onCreate, so the sources are reread each time the
        // screen comes back.
        view.loadSources();
    }


}
