/*
 * Models one reply row for every main-backend operation as a flat set of nullable fields, grouped
 * by the feature whose reply fills them. The lowercase login, job-card and billing fields are
 * private and read through getters only, while the rest are public and read or written directly.
 * VEHICLE_DETAILS nests more rows of this same class. A few getters turn a missing text into an
 * empty string, and the trailing flags let screens keep their own state on the row itself.
 */
package com.welrevik.app.util.api;

import com.welrevik.app.util.models.BillingAddress;
import com.welrevik.app.util.models.InvoiceModel;
import com.welrevik.app.util.models.PermissionModel;
import com.welrevik.app.util.models.PermissionRequest;
import com.welrevik.app.util.models.UserListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The "data" row of every main-backend reply. One class serves all operations, so a reply fills
 * only the fields whose JSON keys it carries and the rest stay null. The field names are the JSON
 * keys.
 */
public class Data implements Serializable {

    // login
    private String email;
    /**
     * These private fields have a getter and no setter, so code outside this class can read them
     * but can't change them, short of reflection.
     */
    private String token;
    private String mobile;
    private String username;
    private String shop;
    private String location;
    private String lang;

    // add / edit job card
    private long number;
    /**
     * The number above is a primitive long, so a reply without it reads as 0, not null. msg stays
     * null when absent.
     */
    private String msg;

    // billing address (ID is public below)
    private String LINE_1;
    private String LINE_2;
    private String CITY;
    private String STATE;
    private String PINCODE;

    // config rows, app version
    public String CONFIG_KEY;
    public String CONFIG_VALUE;
    public String REMARKS;
    /**
     * VERSION is an Integer rather than an int, so a reply without it leaves null and a caller can
     * tell a missing version from version 0. Unboxing it while it is null throws
     * NullPointerException.
     */
    public Integer VERSION;

    // home page, users and permissions
    public UserDetailsModel userDetails;
    public ShopDetailsModel shopDetails;
    public BillingAddress billingAddressDetails;
    public ArrayList<PermissionRequest> PERMISSIONS;
    public ArrayList<PermissionModel> RESOURCE_PERMISSION;
    /**
     * ID is public and is also returned by getID, so it is the only billing-address value that
     * code can set directly.
     */
    public String ID;
    public String USER_ID;
    public String FIRST_NAME;
    public String LAST_NAME;
    public String EMAIL;
    public String MOBILE;
    public String ROLE_ID;
    public String ROLE_NAME;
    public String PROFILE_EDIT_PERMISSION;

    // shop and branches
    public String SHOP_ID;
    public String SHOP_NAME;
    public String SHOP_TYPE;
    public String SHOP_CATEGORY;
    public String SHOP_ADD1;
    public String SHOP_ADD2;
    public String SHOP_CITY;
    public String SHOP_STATE;
    public String SHOP_ZIP;
    public String SHOP_ZONE_ID;
    public String SHOP_LOGO;
    public String TAX_ID;
    public String UPI;
    public String INVOICE_PREFIX;
    public String PRIMARY_CONTACT;
    public String PRIMARY_PHONE;
    public String PRIMARY_EMAIL;
    public String LOCATION_ID;
    public String LOCATION_NAME;
    public String LOCATION_ADD1;
    public String LOCATION_ADD2;
    public String LOCATION_CITY;
    public String LOCATION_STATE;
    public String LOCATION_ZIP;
    public String LOCATION_TAXID;
    public String LOCATION_BUILDING_NO;
    public String LOCATION_STREET_NAME;
    /**
     * MAP_LOCATION stays null unless the reply carries it. Its coordinates are text, so a caller
     * parses them before use, for example Double.parseDouble(getY()) for the latitude.
     */
    public MapLocation MAP_LOCATION;

    // dashboards (each endpoint has its own spelling of the in-progress count)
    public String TOTAL_VEHICLE_COUNT;
    public String LAST_MONTH_VEHICLE_COUNT;
    public String THIS_MONTH_VEHICLE_COUNT;
    /**
     * Counts arrive as text and need parsing before any arithmetic. This key and
     * INPROGRESS_JOBCARD_COUNT below are separate fields, so a reply carrying one leaves the other
     * null, and a reader unsure of the endpoint checks both.
     */
    public String INPROGESS_JOBCARD_COUNT;
    public String TOTAL_JOBCARD_COUNT;
    public String LAST_MONTH_JOBCARD_COUNT;
    public String THIS_MONTH_JOBCARD_COUNT;
    public String INPROGRESS_JOBCARD_COUNT;

    // notifications and contacts
    public String TITLE;
    public String MESSAGE;
    public String IMAGE;
    public String IMAGE_SIZE;
    public String ORIGINAL_IMAGE;
    public String IS_READ;
    public String CREATED_AT;
    public String UNREAD_COUNT;
    public ArrayList<UserListModel> USERS;
    public String LAST_SERVICE_DATE;

    // vehicle search
    public List<Data> VEHICLE_DETAILS;

    // job cards
    public String JOB_CARD_NUMBER;
    public String REG_NO;
    public String VEHICLE_TYPE;
    public String MAKE;
    public String MODEL;
    public String COLOR;
    public String YEAR;
    public String FUEL_TYPE;
    public String FUEL_LEVEL;
    public String KMS_READING;
    public String GST;
    public String CUSTOMER_NAME;
    public String CUSTOMER_MOBILE;
    public String CUSTOMER_EMAIL;
    public String CUSTOMER_ADD1;
    public String CUSTOMER_ADD2;
    public String CUSTOMER_CITY;
    public String CUSTOMER_STATE;
    public String CUSTOMER_ZIP;
    public String ACCESSORIES;
    public String COMPLAINTS;
    public String INVENTORY_OTHERS;
    public String INSTRUCTIONS;
    public String TYPE_OF_WORK;
    public String TYPE_OF_WORK_OTHER;
    public String ESTIMATED_DELIVERY_DATE;
    public String ARRIVAL_DATE;
    public String TOTAL_COST_BEFORE_TAX;
    public String FINAL_COST;
    public String TYRE_BRANDS;
    public String TYRE_TYPE;
    public String WHICH_TYRE;
    public String IS_TYRE_CHANGE;
    public String IS_WHEEL_ALIGNMENT;
    public String WHEEL_ALIGNMENT_REMARKS;
    public String TOWING_REASON;
    public String BATTERY_BRANDS;
    public String BATTERY_MODEL;
    public String BATTERY_REMARKS;
    public String BATTERY_WARRENTY;
    public String BATTERY_YEAR;
    /**
     * IS_VIEWED is the only job-card value held as an int, so an absent key reads as 0 and can't
     * be told from an explicit 0.
     */
    public int IS_VIEWED;

    // battery job cards and their batteries
    public String JOB_ID;
    public String CST_NAME;
    public String CST_EMAIL;
    public String CST_MOBILE;
    public String PICKUP_DATE;
    public String DELIVERY_DATE;
    public String NO_BT_PCK;
    public String NO_BT_COMPLETE;
    public String NO_BT_SWAPED;
    public String NO_BT_REJECT;
    public String JOBCARD_STATUS;
    public String IS_INVOICE;
    public String BT_ID;
    public String BATTERY_TEST_STATUS;
    public String BATTERY_SWAP_DETAILS;
    public String SERVICE_SERIAL_NO;
    public String BATTERY_SERIAL_NO;
    public String BATTERY_BRAND;
    public String VEHICLE_REGNO;
    public String VEHICLE_BRAND;
    public String VEHICLE_MODEL;

    // invoice
    public String invoice_id;
    public String invoice_number;
    public String invoice_date;
    public ArrayList<InvoiceModel> invoice_items;
    public String discount;
    public String discount_type;
    public String total_after_discount;
    /**
     * These four maps keep their JSON objects untyped, so callers read values by key and cast
     * them. Gson turns JSON numbers held as Object into Double, so a value sent as 5 reads back as
     * 5.0.
     */
    public Map<String, Object> workshop_details;
    public Map<String, Object> vehicle_detials;
    public Map<String, Object> customer_detials;
    public Map<String, Object> smart_link;

    // spares enquiry
    public String ENQID;
    public String ENQ_NO;

    // kept by the app only, never sent by the server
    public boolean VIEW_FLAG;
    /**
     * Primitive booleans start false on each newly parsed row, so flags set on an earlier object
     * don't carry over to a fresh one.
     */
    public boolean POP_FLAG;
    public boolean POP_COM;
    public boolean FLAG_AC;
    public boolean FLAG_IN;
    public boolean FLAG_RJ;

    /**
     * No field has an initializer, so a row built here starts with null objects, 0 numbers and
     * false flags.
     */
    public Data() {
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUsername() {
        return username;
    }

    public String getShop() {
        return shop;
    }

    public String getLocation() {
        return location;
    }

    public String getLang() {
        return lang;
    }

    public long getNumber() {
        return number;
    }

    public String getMsg() {
        return msg;
    }

    public String getID() {
        return ID;
    }

    public String getLINE_1() {
        return LINE_1;
    }

    public String getLINE_2() {
        return LINE_2;
    }

    public String getCITY() {
        return CITY;
    }

    public String getSTATE() {
        return STATE;
    }

    public String getPINCODE() {
        return PINCODE;
    }

    /**
     * This returns REG_NO as it stands, which is null when the reply has none, unlike the three
     * getters below.
     */
    public String getVehicleNumber() {
        return REG_NO;
    }

    /**
     * A null becomes an empty string, so callers can use the value as text without a null check. A
     * missing key and an empty value return the same result.
     */
    public String getComplaintsValue() {
        return COMPLAINTS == null ? "" : COMPLAINTS;
    }

    public String getAccessoriesValue() {
        return ACCESSORIES == null ? "" : ACCESSORIES;
    }

    public String getTYPE_OF_WORKValue() {
        return TYPE_OF_WORK == null ? "" : TYPE_OF_WORK;
    }

    /**
     * The accessor pair reads and writes the same public VIEW_FLAG field, so it is interchangeable
     * with direct access.
     */
    public boolean isVIEW_FLAG() {
        return VIEW_FLAG;
    }

    public void setVIEW_FLAG(boolean VIEW_FLAG) {
        this.VIEW_FLAG = VIEW_FLAG;
    }

    /**
     * MAP_LOCATION as the server sends it: x is the longitude and y the latitude, both as text.
     */
    public static class MapLocation implements Serializable {
        /**
         * Private with getters only, so the coordinates can't be changed once parsed.
         */
        private String x;
        private String y;

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }
    }
}
