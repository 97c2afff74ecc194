// Stand-in for iText 5's com.itextpdf.text.PageSize (AGPL, not used here); A4 is OpenPDF's.
package com.itextpdf.text;

public class PageSize extends com.lowagie.text.PageSize {
}
