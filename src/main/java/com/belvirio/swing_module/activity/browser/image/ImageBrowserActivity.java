/*
 * Shows one image, whose address arrives in the "img_resource" intent extra, in a zoomable
 * PhotoView under a dimmed navigation bar. onCreate inflates the layout, binds the views through
 * initLayout, then wires the back button. Both that button and the system back key set the shared
 * SwingSingleton's image-browser flag to true before finishing, so other screens can see that the
 * browser was left. The process-wide ImageLoader is configured here only if nothing has configured
 * it yet, and then the image is requested.
 */
package com.belvirio.swing_module.activity.browser.image;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import uk.co.senab.photoview.PhotoView;

public class ImageBrowserActivity extends Activity {

    private PhotoView imageView;

    private RelativeLayout naviLayout;
    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_browser);
        initLayout();

        // A zero-length animation from 0.3 to 0.3 alpha with fill-after holds the navigation bar
        // at 30% opacity for as long as the screen lives, without changing the view's own alpha
        // property.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 0.3f);
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(true);
        naviLayout.setAnimation(alphaAnimation);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SwingSingleton.getInstance().setShowImageBrowser(true);
                finish();
            }
        });

        String imgResource = getIntent().getStringExtra("img_resource");
        // ImageLoader is a process-wide singleton, so init runs only when no earlier screen has
        // configured it, and an existing configuration is left in place.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    getApplicationContext()).build();
            ImageLoader.getInstance().init(config);
        }

        ImageLoader.getInstance().displayImage(imgResource, imageView);
    }

    @Override
    public void onBackPressed() {
        SwingSingleton.getInstance().setShowImageBrowser(true);
        finish();
    }

    public void initLayout(){
        imageView = (PhotoView) findViewById(R.id.image_browser_imageview);
        naviLayout = (RelativeLayout)findViewById(R.id.navi_layout);
        backButton = (ImageButton)findViewById(R.id.navi_back_button);
    }

}
