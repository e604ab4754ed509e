/*
 * Stand-in for the PDF viewer library's view (com.github.barteksc.pdfviewer), which no registry
 * here serves: the members this app calls, rendering with the platform's PdfRenderer.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows one page of a PDF at a time, scaled by the fit policy; a horizontal swipe turns the page
 * where swiping is enabled.
 */
public class PDFView extends ImageView {

    private PdfRenderer mRenderer;
    private FitPolicy mFitPolicy;
    private boolean mSwipe;
    private int mPage;
    private final GestureDetector mGestureDetector;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return mSwipe;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!mSwipe || Math.abs(velocityX) < Math.abs(velocityY)) return false;
                showPage(mPage + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public class Configurator {
        private final String mAssetName;
        private int mDefaultPage;
        private boolean mEnableSwipe = true;
        private FitPolicy mPolicy = FitPolicy.WIDTH;

        private Configurator(String assetName) {
            mAssetName = assetName;
        }

        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            mEnableSwipe = enable;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            mPolicy = policy;
            return this;
        }

        /**
         * PdfRenderer needs a seekable file, so the asset is copied to the cache first.
         */
        public void load() {
            // Loads synchronously on the calling thread. The library decodes the document in the
            // background and reports failures to an error listener.
            File file = new File(getContext().getCacheDir(), mAssetName);
            try (InputStream in = getContext().getAssets().open(mAssetName);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                mRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            } catch (IOException e) {
                Log.e("PDFView", "cannot open " + mAssetName, e);
                return;
            }
            mSwipe = mEnableSwipe;
            mFitPolicy = mPolicy;
            showPage(mDefaultPage);
        }
    }

    public int getPageCount() {
        return mRenderer == null ? 0 : mRenderer.getPageCount();
    }

    /**
     * Renders only the requested page into a single bitmap for this ImageView. The library's view
     * lays out all pages in a continuous, zoomable scroll.
     */
    private void showPage(int index) {
        if (index < 0 || index >= getPageCount()) return;
        mPage = index;
        PdfRenderer.Page page = mRenderer.openPage(index);
        // Falls back to the screen size before layout, and does not re-render on a later size
        // change. The library fits pages to the laid-out view.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        float scaleX = width / (float) page.getWidth();
        float scaleY = height / (float) page.getHeight();
        float scale = mFitPolicy == FitPolicy.WIDTH ? scaleX : mFitPolicy == FitPolicy.HEIGHT ? scaleY : Math.min(scaleX, scaleY);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(page.getWidth() * scale)),
                Math.max(1, Math.round(page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
    }
}
