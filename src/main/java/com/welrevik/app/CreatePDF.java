/*
 * Builds an A4 invoice PDF with iText from a Data model, and offers helpers that open the file and
 * turn text, bitmaps and assets into cells and images. The constructor loads three embedded base
 * fonts, rebuilds the shared static fonts from them, and creates the one Document that createPDF
 * fills and then closes. createPDF lays the page out from top to bottom: a shop header with an
 * optional logo, the date and invoice number, customer and vehicle pairs, item rows, totals, a
 * contact line and an optional payment link. It stores the output path and the context on the
 * instance, and getPdfPath and viewPdf read them afterwards, so createPDF must run first. Layout
 * exceptions are caught and printed, and the document is still closed.
 */
package com.welrevik.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.aquery.AQuery;
import com.itextpdf.text.Anchor;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.models.InvoiceModel;
import com.spareitapp.application.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class CreatePDF {
    /**
     * Created once in the constructor and closed in createPDF's finally block, so each instance
     * writes one invoice.
     */
    Document doc;

    /**
     * These are static, so every instance shares them, and each new CreatePDF replaces them for
     * all instances.
     */
    private static BaseFont ro_regular, ro_bold, rupee;

    /**
     * These initializers run when the class loads, before any constructor has created the base
     * fonts, and the constructor then rebuilds each of these fonts.
     */
    private static Font catFont = new Font(ro_bold, 16, Font.BOLD);
    private static Font normalfont = new Font(ro_regular, 14, Font.NORMAL);
    private static Font smallfont = new Font(ro_regular, 12, Font.NORMAL);
    private static Font tablefont = new Font(ro_bold, 14, Font.BOLD);
    private static Font rup_font = new Font(rupee, 14, Font.BOLD);
    private static Font headerFont = new Font(ro_bold, 15, Font.BOLD);

    String filePath;
    Context context;
    Data invoiceData;
    AQuery aQuery;

    /**
     * iText reads the font paths with its own resource loading. If loading throws, the exception
     * is only printed and the static base fonts keep whatever value they had before.
     */
    public CreatePDF() {
        try {
            ro_bold = BaseFont.createFont("assets/Roboto-Bold.ttf",
                    BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            ro_regular = BaseFont.createFont("assets/Roboto-Regular.ttf",
                    BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            rupee = BaseFont.createFont("assets/arial.ttf",
                    BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The fonts are rebuilt here because the static fonts were created before the base fonts
        // above existed.
        catFont = new Font(ro_bold, 16, Font.BOLD);
        normalfont = new Font(ro_regular, 14, Font.NORMAL);
        smallfont = new Font(ro_regular, 12, Font.NORMAL);
        tablefont = new Font(ro_bold, 14, Font.BOLD);
        rup_font = new Font(rupee, 14, Font.BOLD);
        headerFont = new Font(ro_bold, 15, Font.BOLD);
        doc = new Document();
    }

    /**
     * Writes the invoice to external storage under WelreVik and records the path for getPdfPath.
     * Any exception thrown after the file is opened ends the layout at that point, but the finally
     * block still closes the document.
     */
    public void createPDF(Context context, Data model) {

        // context is kept on the instance because viewPdf and getImageFromString use it later.
        this.context = context;
        this.invoiceData = model;
        aQuery = new AQuery(context);
        PdfWriter writer = null;

        try {
            BaseColor myColour = new BaseColor(0, 0, 1);
            Font myFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, myColour);
            Font myFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 12);

            Calendar cal = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            String date = sdf.format(cal.getTime());
            // The folder under the external storage root is created on first use. If it still
            // cannot be made, opening the stream below throws and the outer catch ends the layout.
            String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WelreVik/";
            File dir = new File(filepath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Path separators in the customer name become underscores, so the name cannot add
            // folders. For example, "A/B" gives "A_B_" followed by the timestamp and ".pdf".
            String file_name = String.valueOf(model.customer_detials.get("name")).replace(File.separatorChar, '_') + "_" + date + ".pdf";
            String path = filepath + file_name;
            // The path is recorded before anything is written, so getPdfPath returns it even if
            // the layout fails later.
            this.filePath = path;

            Log.e("file", file_name);
            Log.e("file", path);

            File file = new File(dir, file_name);

            FileOutputStream fOut = new FileOutputStream(file);
            // Binding the writer to the stream and setting the metadata and page size must come
            // before doc.open(), so that they apply from the first page onward.
            writer = PdfWriter.getInstance(doc, fOut);
            doc.addAuthor("pdfAuthor");
            doc.addCreationDate();
            doc.addProducer();
            doc.addCreator("invoice-creator.example");
            doc.addTitle("Invoice");
            doc.setPageSize(PageSize.A4);

            doc.open();

            PdfPCell pdfPCell;
            pdfPCell = new PdfPCell();
            pdfPCell.setPadding(0);
            pdfPCell.setBorder(0);
            Paragraph para = new Paragraph("");
            doc.add(para);

            // When a shop logo is set, the shop details go in a table with the logo on the right
            boolean flag = false;
            // This local AQuery hides the field for the rest of the try block, including the
            // contact-number lookup further down.
            AQuery aQuery = new AQuery(context);
            // The stored logo value is used as a URL and downloaded below on the calling thread.
            String customer_string = aQuery.grabString("SHOP_LOGO");
            if (customer_string != null && customer_string.length() > 0) {
                // flag is set only once the logo table has been added, so if anything inside
                // throws, the plain-text shop header below is printed instead.
                try {
                    PdfPTable table = getPDFTable(2);
                    table.setWidthPercentage(100);
                    String add = "";
                    if(invoiceData.workshop_details.get("billingAddressDetails") != null){
                        Map<String,String> billingInfo = new HashMap<>();
                        billingInfo = (Map<String, String>) invoiceData.workshop_details.get("billingAddressDetails");
                        if(!billingInfo.isEmpty()){
                            // A non-empty billing map takes priority over shop_address, and an
                            // empty one falls back to it. For example, LINE_1 "12 Main St", an
                            // empty LINE_2, CITY "City", STATE "State" and PINCODE "123456" give
                            // "12 Main St,\nCity,\nState-123456".
                            add = billingInfo.get("LINE_1").toString() + (billingInfo.get("LINE_2").toString().length() > 0 ? ",\n"+billingInfo.get("LINE_2").toString() : ",") + "\n" +
                                    billingInfo.get("CITY").toString()+ ",\n" +
                                    billingInfo.get("STATE").toString() + "-" +
                                    billingInfo.get("PINCODE").toString();
                        }else if(invoiceData.workshop_details.get("shop_address") != null ){
                            add = invoiceData.workshop_details.get("shop_address").toString();
                        }
                    }else if(invoiceData.workshop_details.get("shop_address") != null ){
                        add = invoiceData.workshop_details.get("shop_address").toString();
                    }
                    if (invoiceData.workshop_details.get("shop_gst") != null && invoiceData.workshop_details.get("shop_gst").toString().length() > 0) {
                        // When GSTIN is present, a cell is built here directly instead of through
                        // getCell, so catFont keeps whatever colour it already has.
                        String shopdet = invoiceData.workshop_details.get("shop_name").toString() + "\n" + add + "\nGSTIN: "+invoiceData.workshop_details.get("shop_gst").toString();
                        PdfPCell cell = new PdfPCell(new Phrase(shopdet, catFont));
                        cell.setHorizontalAlignment (Element.ALIGN_LEFT);
                        cell.setBorder(0);
                        table.addCell(cell);
                    }else {
                        String shopdet = invoiceData.workshop_details.get("shop_name").toString() + "\n" + add;
                        table.addCell(getCell(shopdet, Element.ALIGN_TOP,catFont));
                    }

                    URL url = new URL(customer_string);
                    InputStream logoStream = url.openConnection().getInputStream();
                    Bitmap mBitmap;
                    try {
                        // If the stream cannot be decoded, decodeStream returns null and compress
                        // throws below. The catch then leaves flag false, and the partly built
                        // table is never added.
                        mBitmap = BitmapFactory.decodeStream(logoStream);
                    } finally {
                        logoStream.close();
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The downloaded image is re-encoded as PNG, so iText always receives bytes in
                    // a format it can read.
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image image = Image.getInstance(stream.toByteArray());
                    image.setDpi(15, 15);
                    image.scaleToFit(15, 15);
                    image.scaleAbsolute(15f, 15f);
                    // The true argument lets the cell scale the image to fit itself, and the row
                    // is fixed at 75pt.
                    pdfPCell = new PdfPCell(image, true);
                    pdfPCell.setFixedHeight(75);
                    pdfPCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    pdfPCell.setBorder(0);
                    table.addCell(pdfPCell);
                    // The table enters the document only after both cells succeed, so a failure
                    // never leaves half a header on the page.
                    doc.add(table);
                    flag = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            // Without a logo, or when the logo branch fails, the same shop text is printed
            // as a plain left-aligned paragraph.
            if (!flag) {

                String shop_details = "";
                String add = "";
                if(invoiceData.workshop_details.get("billingAddressDetails") != null){
                    Map<String,String> billingInfo = new HashMap<>();
                    billingInfo = (Map<String, String>) invoiceData.workshop_details.get("billingAddressDetails");
                    if(!billingInfo.isEmpty()){
                        add = billingInfo.get("LINE_1").toString() + (billingInfo.get("LINE_2").toString().length() > 0 ? ",\n"+billingInfo.get("LINE_2").toString() : ",") + "\n" +
                                billingInfo.get("CITY").toString()+ ",\n" +
                                billingInfo.get("STATE").toString() + "-" +
                                billingInfo.get("PINCODE").toString();
                    }else if(invoiceData.workshop_details.get("shop_address") != null ){
                        add = invoiceData.workshop_details.get("shop_address").toString();
                    }
                }else if(invoiceData.workshop_details.get("shop_address") != null ){
                    add = invoiceData.workshop_details.get("shop_address").toString();
                }

                if (invoiceData.workshop_details.get("shop_gst") != null && invoiceData.workshop_details.get("shop_gst").toString().length() > 0) {
                    // Unlike the logo branch, this text has a space before "GSTIN:".
                    shop_details = invoiceData.workshop_details.get("shop_name").toString() + "\n" +add + "\n GSTIN: "+invoiceData.workshop_details.get("shop_gst").toString();
                } else {
                    shop_details = invoiceData.workshop_details.get("shop_name").toString() + "\n" + add;
                }
                Paragraph paragraph = new Paragraph(shop_details, catFont);
                paragraph.setAlignment(Element.ALIGN_LEFT);
                doc.add(paragraph);

            }
            addEmptyLine(doc, 1);

            // invoice_date is expected as a UTC ISO timestamp. getDate returns it unchanged when
            // it does not parse.
            String date_str = "Date: " + getDate(invoiceData.invoice_date);
            Paragraph paragraph = new Paragraph(date_str, normalfont);
            paragraph.setAlignment(Element.ALIGN_LEFT);
            doc.add(paragraph);

            Paragraph paragraph1 = new Paragraph("Invoice No: " + invoiceData.invoice_number, normalfont);
            paragraph1.setAlignment(Element.ALIGN_LEFT);
            doc.add(paragraph1);
            addEmptyLine(doc, 3);

            // Each customer/vehicle pair is a separate two-column table of full width, so the left
            // column holds customer data and the right holds vehicle data, row by row.
            PdfPTable table = new PdfPTable(2);
            table.setWidthPercentage(100);
            table.addCell(getCell("Customer Details", Element.ALIGN_TOP,headerFont)).setPadding(4);
            table.addCell(getCell("Vehicle Details", Element.ALIGN_TOP,headerFont)).setPadding(4);
            doc.add(table);

            PdfPTable table1 = new PdfPTable(2);
            table1.setWidthPercentage(100);
            table1.addCell(getCell("Name: "+ model.customer_detials.get("name"), Element.ALIGN_TOP,normalfont)).setPadding(4);
            table1.addCell(getCell("Color: "+ model.vehicle_detials.get("color"), Element.ALIGN_TOP,normalfont)).setPadding(4);
            doc.add(table1);

            PdfPTable table2 = new PdfPTable(2);
            table2.setWidthPercentage(100);
            table2.addCell(getCell("Mobile: "+ model.customer_detials.get("mobile"), Element.ALIGN_TOP,normalfont)).setPadding(4);
            table2.addCell(getCell("Vehicle No: "+model.vehicle_detials.get("vehicle_number"), Element.ALIGN_TOP,normalfont)).setPadding(4);
            doc.add(table2);

            PdfPTable table3 = new PdfPTable(2);
            table3.setWidthPercentage(100);
            table3.addCell(getCell("Location: "+ model.customer_detials.get("location"), Element.ALIGN_TOP,normalfont)).setPadding(4);
            table3.addCell(getCell("Make: "+ model.vehicle_detials.get("make"), Element.ALIGN_TOP,normalfont)).setPadding(4);
            doc.add(table3);


            PdfPTable table4 = new PdfPTable(2);
            table4.setWidthPercentage(100);
            if (model.vehicle_detials.get("gst") != null && model.vehicle_detials.get("gst").toString().length() > 0) {
                table4.addCell(getCell("GSTIN: " + model.vehicle_detials.get("gst").toString(), Element.ALIGN_TOP,normalfont)).setPadding(4);
            }else {
                // An empty cell keeps the Model value in the right-hand column when there is no
                // GSTIN.
                table4.addCell(getCell("", Element.ALIGN_TOP,normalfont)).setPadding(4);
            }
            table4.addCell(getCell("Model: " + model.vehicle_detials.get("model"), Element.ALIGN_TOP,normalfont)).setPadding(4);
            doc.add(table4);

            if (model.vehicle_detials.get("odo_reading") != null && model.vehicle_detials.get("odo_reading").toString().length() > 0) {
                PdfPTable table5 = new PdfPTable(2);
                table5.setWidthPercentage(100);
                table5.addCell(getCell("", Element.ALIGN_TOP,normalfont)).setPadding(4);
                // The reading must be stored as a Double, or the cast throws and the outer catch
                // ends the layout. intValue truncates, so 1234.9 prints as "1234 kms".
                Integer odo = ((Double) model.vehicle_detials.get("odo_reading")).intValue();
                // table5 is added only when the reading is positive, so a reading of zero adds no
                // row at all.
                if (odo > 0) {
                    table5.addCell(getCell("Odo Reading: "+odo+" kms", Element.ALIGN_TOP,normalfont)).setPadding(4);
                    doc.add(table5);
                }
            }


            addEmptyLine(doc, 2);
            doc.add(new LineSeparator());
            addEmptyLine(doc, 1);

            // The widths are relative, with a sum of 36. For example, Description gets 6/36, or
            // one sixth, of the page width, and S.NO gets 3/36.
            float[] columnWidths = new float[]{3f, 6f, 3f, 5f, 6f, 3f, 4f, 6f};
            PdfPTable table5 = new PdfPTable(columnWidths);
            table5.setWidthPercentage(100);
            table5.addCell(getCell("S.NO", Element.ALIGN_CENTER, tablefont));
            table5.addCell(getCell("Description", Element.ALIGN_TOP,tablefont));
            table5.addCell(getCell("Qty", Element.ALIGN_CENTER, tablefont));
            table5.addCell(getCell("Price", Element.ALIGN_CENTER, tablefont));
            table5.addCell(getCell("Amount", Element.ALIGN_CENTER, tablefont));
            table5.addCell(getCell("GST \n%", Element.ALIGN_CENTER, tablefont));
            table5.addCell(getCell("GST\nAmt", Element.ALIGN_CENTER, tablefont));
            table5.addCell(getCell("Total", Element.ALIGN_CENTER, tablefont));
            doc.add(table5);

            addEmptyLine(doc, 1);
            doc.add(new LineSeparator());
            addEmptyLine(doc, 1);

            // Each item gets its own one-row table with 8pt of spacing after it. Cells are added
            // in header order, and a missing value gets a placeholder cell so the following values
            // keep their columns.
            for (int i = 0; i < model.invoice_items.size(); i++) {

                InvoiceModel items = model.invoice_items.get(i);

                PdfPTable table6 = new PdfPTable(columnWidths);
                table6.setWidthPercentage(100);
                // Serial numbers start at 1, taken from the loop index.
                table6.addCell(getCell(String.valueOf(i + 1), Element.ALIGN_CENTER, normalfont));

                if (items.getDescription() != null && items.getDescription().length() > 0) {
                    table6.addCell(getCell(items.getDescription(), Element.ALIGN_TOP, normalfont));
                } else {
                    table6.addCell(getCell("", Element.ALIGN_TOP, normalfont));
                }

                // A missing type is treated as a spare part, which fills the Qty cell. A type that
                // is neither spare nor labour gets an empty Qty cell.
                if (items.getType() == null) {
                    // The default is written back into the item, so the caller's model is changed
                    // too.
                    items.setType(context.getResources().getString(R.string.spare));
                }

                if (items.getType().equals(context.getResources().getString(R.string.spare))) {
                    // Qty is printed as stored, with no number formatting.
                    table6.addCell(getCell(items.getQty(), Element.ALIGN_CENTER, normalfont));
                } else if (items.getType().equals(context.getResources().getString(R.string.labour))) {
                    table6.addCell(getCell("-", Element.ALIGN_CENTER, normalfont));
                } else {
                    table6.addCell(getCell("", Element.ALIGN_CENTER, normalfont));
                }

                if (items.getUnit_price() != null && items.getUnit_price().length() > 0) {
                    String unit_price = items.getUnit_price();
                    // A value such as "12.5" prints as "12.50". A value that is not a number
                    // throws NumberFormatException, which ends the layout at this row.
                    // String.format uses the device's default locale for the decimal mark.
                    float unit_price_int = Float.parseFloat(unit_price);
                    table6.addCell(getCell(String.format("%.2f", unit_price_int), Element.ALIGN_RIGHT, normalfont));
                } else {
                    table6.addCell(getCell("-", Element.ALIGN_CENTER, normalfont));
                }

                if (items.getAmount() != null && items.getAmount().length() > 0) {
                    String amount = items.getAmount();
                    float amount_int = Float.parseFloat(amount);
                    table6.addCell(getCell(String.format("%.2f", amount_int), Element.ALIGN_RIGHT, normalfont));
                } else {
                    table6.addCell(getCell("-", Element.ALIGN_CENTER, normalfont));
                }

                // GST may have a decimal part, such as "18.5". The GST
                // amount is the total after GST minus the amount.
                if (items.getGst() != null && items.getGst().length() > 0 && Float.parseFloat(items.getGst()) > 0) {
                    table6.addCell(getCell(items.getGst() + "%", Element.ALIGN_CENTER, normalfont));
                    // calulate_amt subtracts the amount from the total after GST. For example,
                    // total "118" and amount "100" give "18.00".
                    table6.addCell(getCell(calulate_amt(items.getTotal_after_gst(), items.getAmount()), Element.ALIGN_RIGHT, normalfont));
                } else {
                    table6.addCell(getCell("-", Element.ALIGN_CENTER, normalfont));
                    table6.addCell(getCell("-", Element.ALIGN_CENTER, normalfont));
                }

                if (items.getTotal_after_gst() != null && items.getTotal_after_gst().length() > 0) {
                    String total_amt = items.getTotal_after_gst();
                    float total_amt_int = Float.parseFloat(total_amt);
                    table6.addCell(getCell(String.format("%.2f", total_amt_int), Element.ALIGN_RIGHT, normalfont));
                } else {
                    table6.addCell(getCell("-", Element.ALIGN_CENTER, normalfont));
                }
                // Because each row is its own table, this spacing is what separates item lines.
                table6.setSpacingAfter(8);
                doc.add(table6);
            }


            addEmptyLine(doc, 1);
            doc.add(new LineSeparator());
            addEmptyLine(doc, 1);

            // The Sub Total and Discount rows appear only when the discount parses to a value
            // above zero.
            if (model.discount != null && model.discount.length() > 0 && Float.parseFloat(model.discount) > 0) {

                // Six empty cells push the label and the value into the last two columns. The
                // label column is widened to 7 units so "Sub Total:" fits on one line.
                float[] columnWidths2 = new float[]{3f, 6f, 4f, 5f, 4f, 4f, 7f, 6f};

                // Comes back with its fraction, which the format below rounds to two places.
                String sub_total = calculateAmount(model.invoice_items);
                float sub_total_int = Float.parseFloat(sub_total);

                PdfPTable table11 = new PdfPTable(columnWidths2);
                table11.setWidthPercentage(100);
                table11.addCell(getCell("", Element.ALIGN_TOP, normalfont));
                table11.addCell(getCell("", Element.ALIGN_TOP, normalfont));
                table11.addCell(getCell("", Element.ALIGN_TOP, normalfont));
                table11.addCell(getCell("", Element.ALIGN_TOP, normalfont));
                table11.addCell(getCell("", Element.ALIGN_TOP, normalfont));
                table11.addCell(getCell("", Element.ALIGN_TOP, normalfont));
                table11.addCell(getCell("Sub Total:", Element.ALIGN_RIGHT, tablefont)).setPadding(2);
                table11.addCell(getCell("₹" + String.format("%.2f", sub_total_int), Element.ALIGN_RIGHT, rup_font)).setPadding(2);
                doc.add(table11);
                float discount = 0;

                if (model.discount_type != null) {
                    if ("INR".equals(model.discount_type)) {
                        // Both types parse the discount as a float, so a fractional discount
                        // such as "12.5" is kept.
                        discount = Float.parseFloat(model.discount);
                    } else if ("PERCENTAGE".equals(model.discount_type)) {
                        // This is a percentage of the sub total. For example, discount "10" on a
                        // sub total of 200 gives 10 × 2.0 = 20, printed as "₹20.00". Any other
                        // discount_type leaves the value at 0.
                        discount = Float.parseFloat(model.discount) * (sub_total_int / 100);
                    }
                }

                PdfPTable table12 = new PdfPTable(columnWidths2);
                table12.setWidthPercentage(100);
                table12.addCell(getCell("", Element.ALIGN_TOP, tablefont)).setPadding(2);
                table12.addCell(getCell("", Element.ALIGN_TOP, tablefont)).setPadding(2);
                table12.addCell(getCell("", Element.ALIGN_TOP, tablefont)).setPadding(2);
                table12.addCell(getCell("", Element.ALIGN_TOP, tablefont)).setPadding(2);
                table12.addCell(getCell("", Element.ALIGN_TOP, tablefont)).setPadding(2);
                table12.addCell(getCell("", Element.ALIGN_TOP, tablefont)).setPadding(2);
                table12.addCell(getCell("Discount:", Element.ALIGN_RIGHT, tablefont)).setPadding(2);
                table12.addCell(getCell("₹" + String.format("%.2f", discount), Element.ALIGN_RIGHT, rup_font)).setPadding(2);
                doc.add(table12);
            }

            // The total is printed as given in total_after_discount and is not derived from the
            // sub total and discount above. It appears even when no discount row was printed.
            if (model.total_after_discount != null && model.total_after_discount.length() > 0) {

                float[] columnWidths2 = new float[]{3f, 6f, 4f, 5f, 4f, 4f, 7f, 6f};

                PdfPTable table13 = new PdfPTable(columnWidths2);
                table13.setWidthPercentage(100);
                table13.addCell(getCell("", Element.ALIGN_TOP, tablefont)).setPadding(2);
                table13.addCell(getCell("", Element.ALIGN_TOP, tablefont)).setPadding(2);
                table13.addCell(getCell("", Element.ALIGN_TOP, tablefont)).setPadding(2);
                table13.addCell(getCell("", Element.ALIGN_TOP, tablefont)).setPadding(2);
                table13.addCell(getCell("", Element.ALIGN_TOP, tablefont)).setPadding(2);
                table13.addCell(getCell("", Element.ALIGN_TOP, tablefont)).setPadding(2);
                table13.addCell(getCell("Total:", Element.ALIGN_RIGHT, tablefont)).setPadding(2);
                String discounted_total = model.total_after_discount;
                float discounted_total_int = Float.parseFloat(discounted_total);
                table13.addCell(getCell("₹" + String.format("%.2f", discounted_total_int), Element.ALIGN_RIGHT, rup_font)).setPadding(2);
                doc.add(table13);
            }

            // The contact number is read from local storage under "mobile". If nothing is stored
            // there, the text is whatever grabString returns.
            Paragraph paragraph2 = new Paragraph("Incase of queries contact: " + aQuery.grabString("mobile"), smallfont);
            paragraph2.setAlignment(Element.ALIGN_LEFT);
            doc.add(paragraph2);

            // containsKey is checked first so that get never returns null for a missing link
            // before toString is called.
            if (model.smart_link != null && model.smart_link.containsKey("payment_link") && model.smart_link.get("payment_link").toString().length() > 0) {
                Paragraph p = new Paragraph();
                p.setAlignment(Element.ALIGN_LEFT);

                p.add(new Phrase("You can make the payment directly from this link: ", smallfont));

                // The link uses its own font rather than a shared static one, so getCell's black
                // colour never reaches it.
                Font linkFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLUE);
                Anchor anchor = new Anchor(model.smart_link.get("payment_link").toString(), linkFont);
                // setReference makes the anchor a clickable URI in viewers that follow links.
                anchor.setReference(model.smart_link.get("payment_link").toString());
                p.add(anchor);
                //adding paragraph to document
                doc.add(p);
            }
            addEmptyLine(doc, 1);
        } catch (DocumentException de) {
            de.printStackTrace();
        } catch (Exception de) {
            de.printStackTrace();
        } finally {
            if (doc != null) {
                // Closing the document is what finishes the PDF in the stream, so this runs even
                // after a failure.
                doc.close();
            }
            if (writer != null) {
                writer.close();
            }
        }

    }

    /**
     * Sums each item's total after GST. Example: "100.75" +
     * "50.5" = 151.25, returned as "151.25". An empty list gives "0.0". A null or non-numeric total
     * throws.
     */
    private String calculateAmount(ArrayList<InvoiceModel> invoice_items) {

        float sub_total = 0;
        for (int i = 0; i < invoice_items.size(); i++) {
            sub_total = sub_total + Float.parseFloat(invoice_items.get(i).getTotal_after_gst());
        }
        return String.valueOf(sub_total);

    }

    /**
     * This is null until createPDF has built the file name.
     */
    public String getPdfPath() {
        return filePath;
    }


    /**
     * f sits at the left and s is pushed to the right edge, because the VerticalPositionMark glue
     * chunk takes up the rest of the line. t is not placed in the phrase.
     */
    private Phrase AddChunk(String f, String s, String t) {
        Chunk glue = new Chunk(new VerticalPositionMark());
        Phrase p = new Phrase();
        p.add(new Chunk());
        Paragraph paragraph = new Paragraph();
        p.add(new Chunk(f));

        p.add(glue);
        p.add(new Chunk(s));
        return p;
    }

    /**
     * Returns a new table with the given number of equal-width columns.
     */
    private PdfPTable getPDFTable(int cells) {
        PdfPTable table = new PdfPTable(cells);
        return table;
    }

    private String getDate(String timeStamp) {

        // The trailing Z marks UTC, so the time is read in UTC. Example:
        // "2020-01-31T10:00:00.000Z" becomes "31-01-2020". If parsing fails, the text is returned
        // as it is.
        SimpleDateFormat dateIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateIn.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The output is formatted in the device's default time zone, so the printed day can differ
        // from the UTC day near midnight.
        SimpleDateFormat dateOut = new SimpleDateFormat("dd-MM-yyyy");

        Date date = null;
        try {
            date = dateIn.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
            return timeStamp;
        }
        return dateOut.format(date);
    }

    /**
     * This reads the context set by createPDF, so it must be called after createPDF. When no app
     * can show PDFs, a short toast is shown instead.
     */
    public void viewPdf(File file) {
        Uri path = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        // FLAG_ACTIVITY_CLEAR_TOP is the only flag set, and it replaces any flags on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getResources().getString(R.string.pdf_err), Toast.LENGTH_SHORT).show();
        }
    }

    public PdfPCell getCell(String text, int alignment,Font font) {
        // This changes the colour of the font object that was passed in. Because the fonts are
        // shared statics, every later use of that font is black.
        font.setColor(BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setPadding(0);
        cell.setHorizontalAlignment(alignment);
        cell.setBorder(0);
        return cell;
    }

    // Prefixes the text with the rupee sign
    public PdfPCell getCells(String text, int alignment,Font font) {
        font.setColor(BaseColor.BLACK);
        PdfPCell cell;
        if (Build.VERSION.SDK_INT >= 24) {
             // Html.fromHtml returns a Spanned, and concatenating it with the text uses its plain
             // string form. On API 24 and later, the overload that takes a mode flag is called.
             cell = new PdfPCell(new Paragraph(Html.fromHtml("<span>&#8377;</span>", Html.FROM_HTML_MODE_COMPACT) + text, font));
        } else {
            cell = new PdfPCell(new Paragraph(Html.fromHtml("<span>&#8377;</span>") + text, font));
        }

        cell.setPadding(0);
        cell.setHorizontalAlignment(alignment);
        cell.setBorder(0);

        return cell;
    }

    /**
     * Builds the same borderless, zero-padding cell as getCell, and also sets the passed font to
     * black.
     */
    public PdfPCell getCell2(String text, int alignment,Font font) {
        font.setColor(BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setPadding(0);
        cell.setHorizontalAlignment(alignment);
        cell.setBorder(0);

        return cell;
    }

    /**
     * The text always uses a new 14pt bold Times Roman font, centred, whatever font and alignment
     * are passed. i sets how many columns the cell spans.
     */
    private PdfPCell getCellss(String text, int alignment, Font font, int i) {
        PdfPCell cell = new PdfPCell();
        cell.setColspan(i);
        Paragraph p1 = new Paragraph(text, new Font(Font.FontFamily.TIMES_ROMAN, 14,
                Font.BOLD));
        p1.setAlignment(Paragraph.ALIGN_CENTER);
        cell.setBorder(0);
        cell.addElement(p1);
        return cell;
    }


    public PdfPCell addImage(Image image, int alignment) {
        PdfPCell cell = new PdfPCell(image);
        // The image is scaled to fit within 250 by 250 points, keeping its aspect ratio.
        image.scaleToFit(250, 250);
        cell.setPadding(0);
        cell.setHorizontalAlignment(alignment);
        cell.setBorder(0);

        return cell;
    }

    /**
     * Unlike getCell, the cell keeps iText's default border and padding. Text is trimmed before
     * use.
     */
    private void insertCell(PdfPTable table, String text, int align, int colspan, Font font) {
        //create a new cell with the specified Text and Font
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        //set the cell alignment
        cell.setHorizontalAlignment(align);
        //set the cell column span in case you want to merge two or more cells
        cell.setColspan(colspan);
        //in case there is no text and you wan to create an empty row
        if (text.trim().equalsIgnoreCase("")) {
            // An empty cell would otherwise collapse, so this keeps the row at least 10pt tall.
            cell.setMinimumHeight(10f);
        }
        //add the call to the table
        table.addCell(cell);

    }


    /**
     * Adds one outer paragraph holding the requested number of single-space paragraphs, each one
     * line tall. A count of zero adds an empty paragraph.
     */
    private void addEmptyLine(Document doc, int number) throws DocumentException {
        Paragraph para = new Paragraph();
        for (int i = 0; i < number; i++) {
            para.add(new Paragraph(" "));

        }
        doc.add(para);

    }

    private static void addParagrapgh(Paragraph p, int alignment, String text, Font font) {

        // The alignment argument is not used, and the text is always left-aligned.
        Paragraph paragraph = new Paragraph(text);
        paragraph.setAlignment(Element.ALIGN_LEFT);
        paragraph.setFont(font);
        p.add(paragraph);
    }


    public Image getImageFromString(String urlimage) throws IOException, BadElementException {
        // The name is opened from the app's assets through the context that createPDF stored, not
        // from a URL.
        InputStream input = context.getAssets().open(urlimage);
        Bitmap mBitmap;
        try {
            mBitmap = BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The quality value is ignored for PNG, since PNG is lossless. The bytes let iText build
        // its Image.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image image = Image.getInstance(stream.toByteArray());
        return image;
    }

    public Image getImageFromBitmap(Bitmap mBitmap) throws IOException, BadElementException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image image = Image.getInstance(stream.toByteArray());
        return image;
    }


    /**
     * Width and height are scaled separately, so the aspect ratio is not kept. For example,
     * 200×100 to 100×100 scales x by 0.5 and y by 1.0.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        // The source bitmap is recycled, so the caller must not use bm after this call.
        bm.recycle();
        return resizedBitmap;
    }

    /**
     * Both values must be numeric strings. For example, total "59.00" and amount "50" give "9.00",
     * rounded to two places in the default locale.
     */
    public String calulate_amt(String total_amount, String amount) {
        float customerTax = Float.parseFloat(total_amount);
        float customerBP = Float.parseFloat(amount);
        float tax_amt = customerTax - customerBP;
        return String.format("%.2f", tax_amt);
    }

}
