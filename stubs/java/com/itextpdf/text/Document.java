// Stand-in for iText 5's com.itextpdf.text.Document (AGPL, not used here). OpenPDF's Document does the
// work: open, add, metadata, setPageSize and close are its own.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {
}
