/*
 * Shows one picture in a zoomable PhotoView, loaded through Glide from whatever path or URL
 * arrives in the "pic_loadurl" intent extra.
 */
package com.lordavia.measuretools.activity;

import android.app.Activity;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.lordavia.measurementtools.R;

public class PhotoShowActivity extends Activity{
    private PhotoView photoView;

    private String picUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show);
        picUrl = getIntent().getStringExtra("pic_loadurl");
        initViews();
        loadPicture(picUrl);
    }

    private void initViews() {
        photoView = findViewById(R.id.photoview_photoshowact);
    }

    private void loadPicture(String picUrl) {
        // skipMemoryCache(true) keeps Glide from reading or storing this image in its memory
        // cache, so each opening decodes it again.
        Glide.with(this).load(picUrl).skipMemoryCache(true).into(photoView);
    }
}
