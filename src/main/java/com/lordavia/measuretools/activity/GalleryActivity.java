/*
 * Lists saved measurement records in a one-column grid, with open, share and delete actions on
 * each item and an image shown when the list is empty. Records are read once in onCreate before
 * the views and adapter are set up. They are reloaded on a background executor when the
 * gallery-refresh broadcast arrives and after each delete. Each reload writes the shared photos
 * list and then posts message 0 to the main-thread handler, which hands the list to the adapter
 * and updates the empty image. The broadcast receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.lordavia.measuretools.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lordavia.common.BroadcastUtils;
import com.lordavia.common.MyApp;
import com.lordavia.common.widget.ConfirmDialog;
import com.lordavia.common.widget.WrapGridLayoutManager;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.adapter.GalleryAdapter;
import com.lordavia.measuretools.database.ImageRecord;
import com.lordavia.measuretools.database.MeasureDao;
import com.lordavia.measuretools.database.MeasureDbHelper;

import java.util.List;

public class GalleryActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ImageView emptyView;
    private List<ImageRecord> photos;
    private MeasureDao repository;
    private GalleryAdapter adapter;
    /**
     * Created with the activity so that the same instance can be unregistered in onDestroy.
     */
    private ReloadReceiver reloadReceiver = new ReloadReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_gallery);
        // setupRecycler and refreshEmptyState both read photos, so this must come before them.
        // findViews must come before refreshEmptyState, which uses emptyView.
        loadPhotos();
        findViews();
        setupRecycler();
        setupNavigation();
        registerReloadReceiver();
        refreshEmptyState();
    }

    public void refreshEmptyState() {
        if (photos.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void registerReloadReceiver() {
        // onDestroy unregisters it.
        BroadcastUtils.registerReceiver(reloadReceiver, new IntentFilter(BroadcastUtils.ACTION_REFRESH_GALLERY));
    }

    class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The query runs off the main thread, and only the handler touches the adapter and
            // views.
            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The repository is normally set in loadPhotos; one is created here only if it
                    // is still null.
                    if (repository == null) {
                        repository = new MeasureDao(MeasureDbHelper.getInstance(GalleryActivity.this));
                    }
                    // This replaces the list reference, while the delete path refills the existing
                    // list instead.
                    photos = repository.queryAll();
                    Message message = new Message();
                    message.what = 0;
                    // 0 is the only message code handleMessage acts on.
                    handler.sendMessage(message);
                }
            });
        }
    }

    private void setupNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadPhotos() {
        repository = new MeasureDao(MeasureDbHelper.getInstance(this));
        photos = repository.queryAll();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        BroadcastUtils.unregisterReceiver(reloadReceiver);
        super.onDestroy();
    }

    private void setupRecycler() {
        adapter = new GalleryAdapter(this);
        adapter.setData(photos);
        adapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(GalleryActivity.this, PhotoShowActivity.class);
                // The record path is passed to PhotoShowActivity under the key "pic_loadurl".
                intent.putExtra("pic_loadurl", adapter.getItem(position).getPath());
                startActivity(intent);
            }
        });
        adapter.setOnShareListener(new GalleryAdapter.OnShareListener() {
            @Override
            public void onShare(int position) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The stored path string is parsed as-is into the stream Uri.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(adapter.getItem(position).getPath()));
                shareIntent.setType("image/*");
                startActivity(shareIntent);
            }
        });
        adapter.setOnDeleteListener(new GalleryAdapter.OnDeleteListener() {
            @Override
            public void onDelete(final int position) {
                ConfirmDialog dialog = new ConfirmDialog(GalleryActivity.this);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitle(R.string.requestdelete);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete runs on the click thread and only the requery goes to the
                        // executor. position is the value captured when the dialog opened.
                        repository.deleteRecord(adapter.getItem(position).getId());
                        MyApp.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Clears and refills the same list object in place.
                                photos.clear();
                                photos.addAll(repository.queryAll());
                                Message message = new Message();
                                message.what = 0;
                                handler.sendMessage(message);
                            }
                        });
                    }
                });
                dialog.setNegativeButton(R.string.cancel, null);
                dialog.show();
            }
        });
        // A one-column grid laid out vertically works as a plain list.
        WrapGridLayoutManager manager = new WrapGridLayoutManager(this, 1);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private void findViews() {
        emptyView = findViewById(R.id.img_nopic);
        toolbar = findViewById(R.id.toolbar_gallery);
        toolbar.setTitle(getString(R.string.photosmeasure));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.recycle_gallery);
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.setData(photos);
                    refreshEmptyState();
                    break;
                default:
                    break;
            }
        }
    };

}
