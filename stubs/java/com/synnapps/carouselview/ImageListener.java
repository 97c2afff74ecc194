// Stand-in for the carouselview library's ImageListener (com.synnapps.carouselview), which no registry serves:
// the callback through which a CarouselView asks its user to fill the ImageView of one page.
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {

    void setImageForPosition(int position, ImageView imageView);
}
