// Stand-in for iText 5's com.itextpdf.text.DocumentException (AGPL, not used here). It extends
// OpenPDF's DocumentException, which is unchecked, so the app's throws and catch clauses compile as
// they are.
package com.itextpdf.text;

public class DocumentException extends com.lowagie.text.DocumentException {

    public DocumentException(Exception ex) {
        super(ex);
    }
}
