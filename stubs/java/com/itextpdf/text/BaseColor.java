// Stand-in for iText 5's com.itextpdf.text.BaseColor (AGPL, not used here). OpenPDF takes
// java.awt.Color for font colours, so the stand-in is one.
package com.itextpdf.text;

import java.awt.Color;

public class BaseColor extends Color {

    public static final BaseColor BLACK = new BaseColor(0, 0, 0);
    public static final BaseColor BLUE = new BaseColor(0, 0, 255);

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
