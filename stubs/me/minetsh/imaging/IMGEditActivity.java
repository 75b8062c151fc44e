// Stand-in for the image editor library (not served): shows the image at the IMAGE_URI extra (a
// Uri holding a file path), lets the finger draw strokes on it, and on "完成" writes the drawn-on
// image to the IMAGE_SAVE_PATH extra with RESULT_OK; back leaves RESULT_CANCELED.
package me.minetsh.imaging;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;

public class IMGEditActivity extends Activity {
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    private Bitmap mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        Bitmap source = uri == null ? null : BitmapFactory.decodeFile(uri.getPath());
        if (source == null) {
            finish();
            return;
        }
        mImage = source.copy(Bitmap.Config.ARGB_8888, true);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        // Only a done button is offered; the library's editor also has text, mosaic and crop tools
        // and a cancel button.
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(done);
        root.addView(new DoodleView(this), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void save() {
        try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH))) {
            mImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK);
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }

    /** Draws the image scaled to fit, and each stroke into the image itself. */
    private class DoodleView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        DoodleView(Context context) {
            super(context);
            mPaint.setColor(Color.RED);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(Math.max(4, mImage.getWidth() / 50f));
        }

        private float scale() {
            return Math.min((float) getWidth() / mImage.getWidth(), (float) getHeight() / mImage.getHeight());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX() / scale();
            float y = event.getY() / scale();
            // Any touch draws straight away; in the library a stroke draws only once the doodle
            // tool is chosen.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
                new Canvas(mImage).drawPath(mPath, mPaint);
                mPath.reset();
                mPath.moveTo(x, y);
                invalidate();
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            canvas.scale(scale(), scale());
            canvas.drawBitmap(mImage, 0, 0, null);
            canvas.restore();
        }
    }
}
