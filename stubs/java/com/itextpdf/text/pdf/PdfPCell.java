// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPCell (AGPL, not used here), handing the work to
// OpenPDF's PdfPCell; the setters, addElement and the NO_BORDER / ALIGN_ constants are OpenPDF's.
package com.itextpdf.text.pdf;

import com.lowagie.text.Image;
import com.lowagie.text.Phrase;

public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {

    public PdfPCell() {
        super();
    }

    /** Takes any phrase, a Paragraph included. */
    public PdfPCell(Phrase phrase) {
        super(phrase);
    }

    public PdfPCell(Image image) {
        super(image);
    }

    /** With fit set, the image is scaled to fit the cell. */
    public PdfPCell(Image image, boolean fit) {
        super(image, fit);
    }

    /** A copy of a cell, made by PdfPTable.addCell. */
    PdfPCell(com.lowagie.text.pdf.PdfPCell cell) {
        super(cell);
    }
}
