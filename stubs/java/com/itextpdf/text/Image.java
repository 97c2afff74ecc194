// Stand-in for iText 5's com.itextpdf.text.Image (AGPL, not used here). getInstance lets OpenPDF read
// the image bytes and keeps a copy of OpenPDF's image; setDpi, scaleToFit and scaleAbsolute are
// OpenPDF's.
package com.itextpdf.text;

import java.io.IOException;

public class Image extends com.lowagie.text.Image {

    /** A copy of an image; public because OpenPDF copies images through this constructor. */
    public Image(com.lowagie.text.Image image) {
        super(image);
    }

    public static Image getInstance(byte[] imgb) throws BadElementException, IOException {
        return new Image(com.lowagie.text.Image.getInstance(imgb));
    }
}
