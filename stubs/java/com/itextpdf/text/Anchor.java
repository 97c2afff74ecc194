// Stand-in for iText 5's com.itextpdf.text.Anchor (AGPL, not used here), handing the work to OpenPDF's
// Anchor; setReference makes the text a link and is OpenPDF's.
package com.itextpdf.text;

public class Anchor extends com.lowagie.text.Anchor {

    public Anchor(String string, Font font) {
        super(string, font);
    }
}
