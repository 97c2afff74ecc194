// Stand-in for iText 5's com.itextpdf.text.BadElementException (AGPL, not used here); named only in
// the app's throws clauses.
package com.itextpdf.text;

public class BadElementException extends DocumentException {

    public BadElementException(Exception ex) {
        super(ex);
    }
}
