// Stand-in for iText 5's com.itextpdf.text.Rectangle (AGPL, not used here). The app reads only
// NO_BORDER, which is OpenPDF's.
package com.itextpdf.text;

public class Rectangle extends com.lowagie.text.Rectangle {

    public Rectangle(float urx, float ury) {
        super(urx, ury);
    }
}
