// Stand-in for the image picker library (not served): a grid of the images in the pictures
// storage, with an optional camera cell first. Result codes: 1004 picked (ArrayList<ImageItem>
// under "extra_result_items"), 1006 camera permission denied, 1007 storage permission denied.
package com.lzy.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageGridActivity extends Activity {
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final int RESULT_CODE_CAMERA_DENIED = 1006;
    public static final int RESULT_CODE_STORAGE_DENIED = 1007;
    private static final int REQUEST_TAKE_PHOTO = 1;

    private final List<File> mImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            finishWith(RESULT_CODE_STORAGE_DENIED, null);
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Lists only image files lying directly in the public Pictures folder, sorted by path; the
        // library loads images of all folders from the media store.
        File[] files = dir.listFiles((d, name) -> name.matches("(?i).+\\.(jpe?g|png|webp|gif|bmp)"));
        if (files != null) {
            Arrays.sort(files);
            mImages.addAll(Arrays.asList(files));
        }
        final boolean showCamera = ImagePicker.getInstance().isShowCamera();
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mImages.size() + (showCamera ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (showCamera && position == 0) {
                    TextView camera = new TextView(ImageGridActivity.this);
                    camera.setText("拍照");
                    camera.setGravity(Gravity.CENTER);
                    camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    return camera;
                }
                ImageView image = new ImageView(ImageGridActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                String path = mImages.get(position - (showCamera ? 1 : 0)).getAbsolutePath();
                ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this, path, image, size, size);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    takePhoto();
                } else {
                    // Any tap returns that one image at once; the library instead opens a preview
                    // in multi mode and a crop screen when crop is set.
                    finishWith(RESULT_CODE_ITEMS, mImages.get(position - (showCamera ? 1 : 0)));
                }
            }
        });
        setContentView(grid);
    }

    private void takePhoto() {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            finishWith(RESULT_CODE_CAMERA_DENIED, null);
            return;
        }
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    // 相机返回的照片存入应用的图片目录
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && data != null) {
            // Saves the small bitmap the camera returns in the "data" extra, as no output file is
            // passed to it; the library passes an output file and keeps the full-size photo.
            File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                finishWith(RESULT_CODE_ITEMS, photo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void finishWith(int resultCode, File picked) {
        ArrayList<ImageItem> items = new ArrayList<>();
        if (picked != null) {
            ImageItem item = new ImageItem();
            item.path = picked.getAbsolutePath();
            items.add(item);
        }
        setResult(resultCode, new Intent().putExtra(EXTRA_RESULT_ITEMS, items));
        finish();
    }
}
