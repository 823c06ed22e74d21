/*
 * A screen that lists one cloud folder, named by the "dir" intent extra, and handles browsing,
 * upload, download and delete for it. beforeSetup reads the path, and afterSetup wires observers
 * to SubFolderViewModel and requests the listing. Tapping a file opens a video or image preview,
 * and tapping a folder starts another instance of this screen with a longer path. Delete and
 * download use a two-tap selection flow driven by the view model's actionEvent codes. Uploads go
 * through a single-item media picker and are replaced by a storage-lacking dialog when the account
 * is over quota. Network and download work runs on IO threads and reports back through main-thread
 * posts.
 */
package com.sollevia.daclouddual.main.folder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollevia.databinding.BR;
import com.sollevia.app.R;
import com.sollevia.databinding2.BaseFolderBinding;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.base.BaseMainActivity;
import com.sollevia.daclouddual.main.data.FileFolderItemData;
import com.sollevia.daclouddual.main.data.request.CloudFileUtil;
import com.sollevia.daclouddual.main.dialog.StorageLackedDialog;
import com.sollevia.daclouddual.main.folder.adapter.FolderAdapter;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.daclouddual.main.repository.StorageRepository;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.daclouddual.main.setup.DividerDecoration;
import com.sollevia.image.ImageLoader;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.sollevia.photo_picker.PickerConfig;
import com.sollevia.photo_picker.album.MediaImageLoader;
import com.sollevia.photo_picker.album.MediaMeta;
import com.sollevia.photo_picker.album.MediaPicker;
import com.sollevia.photo_picker.album.PickerCallback;
import com.sollevia.photo_picker.album.VideoPlayerActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Response;

public class SubFolderActivity extends BaseMainActivity<SubFolderViewModel, BaseFolderBinding> {

    /**
     * Created on the first non-null listing and null before that, so the selection and edit
     * handlers check it first.
     */
    private FolderAdapter adapter;
    /**
     * Cloud folder path taken from the "dir" extra. Listing requests append "/" to it, and child
     * folders append "/" plus the item name.
     */
    private String dirPath;

    @Override
    public boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sub_folder;
    }

    @Override
    public int getVariableId() {
        return BR.folder;
    }

    @Override
    public void initData(final Bundle savedInstanceState) {
        binding.titleText.setText(dirPath);
        binding.uploadRelativeLayout.setOnClickListener(this::onUploadClick);
        binding.ivBack.setOnClickListener(this::onBackClick);
    }

    @Override
    protected void beforeSetup() {
        super.beforeSetup();
        dirPath = getIntent().getStringExtra("dir");
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void afterSetup() {
        super.afterSetup();
        // The first non-null list builds the adapter, click listener, divider and layout manager.
        // Later lists only replace the adapter data, so the divider decoration is added exactly
        // once.
        viewModel.fileList.observe(this, new Observer<List<FileFolderItemData>>() {
            @Override
            public void onChanged(List<FileFolderItemData> items) {
                if (items != null) {
                    if (adapter == null) {
                        adapter = new FolderAdapter(getHostContext(), items);
                        binding.mainRecycler.setAdapter(adapter);
                        adapter.setItemListener(new FolderAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(FileFolderItemData item) {
                                // jump
                                if ("file".equals(item.type)) {
                                    String videoLink = CloudFileUtil.getCloudResUrl(dirPath, getHostContext(), item);
                                    Log.v("SubFolderActivity", "videoLink = " + videoLink);

                                    // Only names ending in "mp4" go to the video player. Every
                                    // other file opens in the image preview with the same link.
                                    if (item.name.endsWith("mp4")) {
                                        VideoPlayerActivity.start(SubFolderActivity.this, videoLink);
                                    } else {
                                        ImagePreviewActivity.start(SubFolderActivity.this, videoLink);
                                    }

                                } else {
                                    // The child screen stacks on this one, so back returns here.
                                    // For dirPath "a" and item "b", the extra is "a/b".
                                    Intent folderIntent = new Intent(SubFolderActivity.this, SubFolderActivity.class);
                                    folderIntent.putExtra("dir", dirPath + "/" + item.name);
                                    startActivity(folderIntent);
                                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                }
                            }
                        });
                        binding.mainRecycler.addItemDecoration(new DividerDecoration(getHostContext(), R.drawable.bg_item_decoration));
                        binding.mainRecycler.setLayoutManager(new LinearLayoutManager(getHostContext(), LinearLayoutManager.VERTICAL, false));
                    } else {
                        adapter.updateData(items);
                    }
                }
            }
        });
        // loading becomes true when a delete or download command enters selection mode, which
        // turns on row selection in the adapter.
        viewModel.loading.observe(this, this::setEditMode);
        viewModel.actionEvent.observe(this, this::onActionChanged);

        // For dirPath "a" the request path is "a/", and the view model also uses this path for
        // thumbnail links.
        viewModel.loadFiles(this, dirPath + "/");
    }

    private void setEditMode(Boolean aBoolean) {
        if (adapter != null) {
            adapter.setSelectMode(aBoolean);
        }
    }

    // 101: delete confirmed, 102: download confirmed, 103: cloud delete succeeded, 105: cloud delete failed
    private void onActionChanged(Integer action) {
        // Codes 101 and 102 act on the adapter's current selection. An empty selection does
        // nothing, but the code still falls through to resetState, which leaves selection mode.
        if (action == 101 && adapter != null) {
            List<FileFolderItemData> list = adapter.getSelectedItems();
            if (list!= null && list.size() > 0) {
                Log.v("SubFolderActivity", list.toString());
                // The remote delete runs on an IO thread, and its result returns through
                // actionEvent as 103 or 105.
                viewModel.deleteSelected(this, list, dirPath);

                showLoadingDialog("删除文件中");
            }
        } else if (action == 103 && adapter != null) {
            // On 103 the selected rows are removed locally rather than by reloading the folder,
            // and the storage usage is refreshed. The method returns early because resetState
            // already ran when 101 was handled.
            adapter.deleteSelected();
            StorageRepository.getInstance().pushStorageRequestAsync(this);

            dismissLoadingDialog();
            return;
        } else if (action == 105) {
            dismissLoadingDialog();
            return;
        } else if (action == 102 && adapter != null) {
            List<FileFolderItemData> list = adapter.getSelectedItems();
            if (list != null && list.size() > 0) {
                // The loading dialog is closed by the download callback's onFinished.
                ThreadUtils.executeIo(()-> downloadFiles(list));
                showLoadingDialog("下载文件中");
            }
        } else {
            return;
        }

        // resetState sets actionState back to -1 and loading to false, which turns off adapter
        // selection through setEditMode.
        viewModel.resetState();
    }

    /**
     * Runs on an IO thread. It turns the selected items into URLs under dirPath and downloads them
     * into the public Pictures directory type.
     */
    private void downloadFiles(List<FileFolderItemData> list) {
        Log.v("SubFolderActivity", list.toString());
        List<String> urls = new ArrayList<>();
        CloudFileUtil.putFileUrlInResult(list, this, urls, dirPath);
        String[] urlArray = urls.toArray(new String[urls.size()]);

        FileDownloader.getInstance().download(SubFolderActivity.this, Environment.DIRECTORY_PICTURES, new DownloadCallback() {
            @Override
            public void onProgress(int index, Object tag, int percent, long current, long total) {

            }

            @Override
            public void onFinished() {
                // The callback hops to the main thread before touching the dialog and showing the
                // Toast.
                ThreadUtils.postMain(()-> notifyDownloadDone());
            }

            private void notifyDownloadDone() {
                dismissLoadingDialog();
                Toast.makeText(SubFolderActivity.this, "下载完成", Toast.LENGTH_LONG).show();
            }
        }, urlArray);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onUploadClick(View v) {
        // Either branch calls resetState, so tapping upload also cancels any pending delete or
        // download selection.
        if (StorageRepository.getInstance().isOverQuota()) {
            showStorageTip();
        } else {
            openPicker();
        }
        viewModel.resetState();
    }

    private void showStorageTip() {
        Runnable onCleanStorge = new Runnable() {
            @Override
            public void run() {
                Intent intentCleanStorage = new Intent(SubFolderActivity.this, MainActivity.class);
                intentCleanStorage.putExtra("event_type", "to_clean_storage");
                startActivity(intentCleanStorage);
            }
        };
        Runnable onBuyVip = new Runnable() {
            @Override
            public void run() {
                Intent intentBuyVip = new Intent(SubFolderActivity.this, MainActivity.class);
                intentBuyVip.putExtra("event_type", "to_buy_vip");
                startActivity(intentBuyVip);
            }
        };

        // Special VIP accounts get no buy-VIP option, because null is passed in place of that
        // action.
        StorageLackedDialog.showStorageLacked(this, onCleanStorge, VipRepository.getInstance().isSpecialVip() ? null : onBuyVip);
    }

    private void openPicker() {
        PickerConfig config = PickerConfig.builder().setThemeColor(ContextCompat.getColor(this, R.color.white_main_theme))
                .setToolbarColor(ContextCompat.getColor(this, R.color.tab_color_checked))
                .setTitleColor(ContextCompat.getColor(this, android.R.color.white))
                .setAccentColors(ContextCompat.getColor(this, R.color.tab_color_checked), ContextCompat.getColor(this, android.R.color.white))
                .build();
        // Rebuilds the themed config to allow one item at a time in 3 columns, with a camera tile
        // and preview enabled.
        config = config.toBuilder().setMaxCount(1).setSpanCount(3).setShowCamera(true).setEnablePreview(true).build();

        // 使用config配置图片选择器行为
        MediaPicker.with(this).config(config)
                .imageLoader(imageLoader)
                .listener(new PickerCallback() {
                              @Override
                              public void onMediaPicked(ArrayList<MediaMeta> list) {
                                  if (list != null && list.size() > 0) {
                                      for (MediaMeta meta : list) {
                                          // Each picked item is uploaded in its own IO task.
                                          ThreadUtils.executeIo(()-> uploadMedia(meta));
                                      }
                                  }

                              }

                              private void uploadMedia(MediaMeta meta) {
                                  // The limit is 50 * 1024 * 1024 = 52,428,800. Larger items show
                                  // a toast and no request is sent.
                                  if (meta.size > 50 * 1024 * 1024) {
                                      ThreadUtils.postMain(new Runnable() {
                                          @Override
                                          public void run() {
                                              Toast.makeText(SubFolderActivity.this, R.string.upload_limit, Toast.LENGTH_SHORT).show();
                                          }
                                      });
                                      return;
                                  }

                                  // The multipart parts are built on the IO thread before the
                                  // loading dialog is posted.
                                  List<MultipartBody.Part> uploadList = CloudFileUtil.getMultipartList(dirPath, getHostContext(), meta);
                                  ThreadUtils.postMain(new Runnable() {
                                      @Override
                                      public void run() {
                                          showLoadingDialog(getString(R.string.uploading));
                                      }
                                  });

                                  try {
                                      Response<ResponseData> response = ApiFactory.getInstance().createSimpleApi(
                                              getHostContext(),
                                              30000L, 30000L,
                                              RegionRepository.getInstance().getRegionUrl()).uploadFile(uploadList).execute();
                                      // On an unsuccessful response or an IOException the loading
                                      // dialog is closed by onUploadFailed.
                                      if (response != null) {
                                          if (response.isSuccessful()) {
                                              ResponseData data = response.body();
                                              // The method returns here so that onUploadFailed is
                                              // not also posted after a successful HTTP response.
                                              ThreadUtils.postMain(()-> onUploadResult(data));
                                              return;
                                          }
                                      }
                                  } catch (IOException e) {
                                      e.printStackTrace();
                                  }
                                  ThreadUtils.postMain(()-> onUploadFailed());
                              }

                              private void onUploadFailed() {
                                  dismissLoadingDialog();
                                  Toast.makeText(SubFolderActivity.this, R.string.upload_failed, Toast.LENGTH_SHORT).show();
                              }

                              private void onUploadResult(ResponseData data) {
                                  dismissLoadingDialog();

                                  // Only code 0 shows success and reloads the folder. Any other
                                  // code just closes the dialog without a message.
                                  if (data.code == 0) {
                                      Toast.makeText(SubFolderActivity.this, R.string.upload_success, Toast.LENGTH_SHORT).show();
                                      viewModel.loadFiles(getHostContext(), dirPath + "/");
                                  }
                              }
                          }
                );
    }

    /**
     * Created with the activity, before openPicker reads it. Thumbnails and full images use the
     * same bitmap load from contentUri, and GIFs use loadGif.
     */
    private MediaImageLoader imageLoader =  new MediaImageLoader() {
        @Override
        public void loadImage(Context context, MediaMeta entity, ImageView imageView) {
            new ImageLoader().loadBitmap(new WeakReference<>(context), entity.contentUri, imageView);
        }

        @Override
        public void loadThumbnail(Context context, MediaMeta entity, ImageView imageView) {
            new ImageLoader().loadBitmap(new WeakReference<>(context), entity.contentUri, imageView);
        }

        @Override
        public void loadGif(Context context, MediaMeta entity, ImageView imageView) {
            new ImageLoader().loadGif(new WeakReference<>(context), entity.contentUri, imageView);
        }
    };

}
