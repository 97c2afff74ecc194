// Stand-in for iText 5's com.itextpdf.text.Phrase (AGPL, not used here), handing the work to OpenPDF's
// Phrase; add(...) is OpenPDF's.
package com.itextpdf.text;

public class Phrase extends com.lowagie.text.Phrase {

    public Phrase() {
        super();
    }

    public Phrase(String string, Font font) {
        super(string, font);
    }
}
