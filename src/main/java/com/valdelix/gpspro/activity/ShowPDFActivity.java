/*
 * Displays a PDF from the app's assets under a title, both taken from the launching intent, with a
 * back button that closes the screen.
 */
package com.valdelix.gpspro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.app.MyApplication;

public class ShowPDFActivity extends BaseActivity {

    /**
     * The application context only identifies the target class; the caller starts the intent, and
     * the extra keys must match those read in onCreate.
     */
    public static Intent intent(String title, String path) {
        Intent intent = new Intent(MyApplication.getInstance(), ShowPDFActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("PDF_FILE_NAME", path);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_show_pdf);
        PDFView pdfView = findViewById(R.id.pdf_view);
        ImageButton backBtn = findViewById(R.id.back_btn);
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText(getIntent().getStringExtra("TITLE"));
        backBtn.setOnClickListener(v -> finish());
        // fromAsset looks the name up in the assets folder, so the caller passes a bare file name,
        // and the view opens on the first page scaled to its width.
        pdfView
                .fromAsset(getIntent().getStringExtra("PDF_FILE_NAME"))//设置pdf文件地址
                .defaultPage(0)
                .enableSwipe(true)//是否允许翻页
                .pageFitPolicy(FitPolicy.WIDTH)
                .load();
    }
}
