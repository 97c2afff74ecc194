// Stand-in for iText 5's com.itextpdf.text.Paragraph (AGPL, not used here), handing the work to
// OpenPDF's Paragraph; add, setAlignment, setFont and the ALIGN_ constants are OpenPDF's.
package com.itextpdf.text;

public class Paragraph extends com.lowagie.text.Paragraph {

    public Paragraph() {
        super();
    }

    public Paragraph(String string) {
        super(string);
    }

    public Paragraph(String string, Font font) {
        super(string, font);
    }
}
