// Stand-in for iText 5's com.itextpdf.text.Element (AGPL, not used here). The alignment constants the
// app reads (ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT, ALIGN_TOP) come from OpenPDF's Element, which has
// the same values.
package com.itextpdf.text;

public interface Element extends com.lowagie.text.Element {
}
