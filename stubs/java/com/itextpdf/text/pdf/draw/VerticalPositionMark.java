// Stand-in for iText 5's com.itextpdf.text.pdf.draw.VerticalPositionMark (AGPL, not used here);
// OpenPDF's VerticalPositionMark is the separator that pushes text to the right.
package com.itextpdf.text.pdf.draw;

public class VerticalPositionMark extends com.lowagie.text.pdf.draw.VerticalPositionMark {
}
