/*
 * Holds the shop profile that Gson fills from a JSON object whose keys are upper-snake case, such
 * as SHOP_ID or TAX_ID. Each private field is bound to its key through @SerializedName, and Gson
 * sets it by reflection. The class has only getters and no setters, so in the shown code values
 * arrive only through deserialization and stay read-only to callers. Fields and their getters are
 * declared in no fixed order. Gson matches by key and Java allows a getter to refer to a field
 * declared below it, so reordering members changes nothing.
 */
package com.welrevik.app.util.api;

import com.google.gson.annotations.SerializedName;
import com.welrevik.app.util.models.BillingAddress;

public class ShopDetailsModel {

    /**
     * The matching getSHOPTYPE is declared further down; any key not present in the JSON leaves
     * its field null.
     */
    @SerializedName("SHOP_TYPE")
    private String shopType;

    /**
     * Returns Object because secEmail is declared as Object. Callers must check the runtime type
     * before casting.
     */
    public Object getSECEMAIL() {
        return secEmail;
    }

    public String getSHOPSTATUS() {
        return shopStatus;
    }

    public String getDEALERTYPE() {
        return dealerType;
    }

    public String getVPAIFSCCODE() {
        return vpaIfscCode;
    }

    public String getSHOPID() {
        return shopId;
    }

    @SerializedName("CREATED_DATE")
    private String createdDate;

    public String getCREATEDDATE() {
        return createdDate;
    }

    @SerializedName("SHOP_NAME")
    private String shopName;

    public String getSHOPNAME() {
        return shopName;
    }

    /**
     * Declared as Object, so Gson's Object adapter keeps whatever JSON type arrives: a string
     * becomes String, a number Double, a nested object a map, and JSON null or a missing key gives
     * null.
     */
    @SerializedName("SEC_PHONE")
    private Object secPhone;

    public Object getSECPHONE() {
        return secPhone;
    }

    /**
     * Kept as the raw JSON string rather than a boolean, so any caller that needs a flag must
     * parse it.
     */
    @SerializedName("HIDE_UPI_WARNING")
    private String hideUpiWarning;

    @SerializedName("INVOICE_PREFIX")
    private String invoicePrefix;

    public String getINVOICEPREFIX() {
        return invoicePrefix;
    }

    public String getHIDEUPIWARNING() {
        return hideUpiWarning;
    }

    @SerializedName("UPI")
    private String upi;

    public String getUPI() {
        return upi;
    }

    @SerializedName("SHOP_ADD1")
    private String shopAdd1;

    public String getSHOPADD1() {
        return shopAdd1;
    }

    public String getSHOPTYPE() {
        return shopType;
    }

    @SerializedName("SHOP_ADD2")
    private String shopAdd2;

    public String getSHOPADD2() {
        return shopAdd2;
    }

    @SerializedName("SHOP_PREFIX")
    private String shopPrefix;

    public String getSHOPPREFIX() {
        return shopPrefix;
    }

    @SerializedName("TAX_ID")
    private String taxId;

    public String getTAXID() {
        return taxId;
    }

    @SerializedName("SHOP_ZIP")
    private String shopZip;

    public String getSHOPZIP() {
        return shopZip;
    }

    /**
     * Object-typed like secPhone and secEmail, so the runtime type depends on the JSON value sent
     * for SEC_CONTACT.
     */
    @SerializedName("SEC_CONTACT")
    private Object secContact;

    public Object getSECCONTACT() {
        return secContact;
    }

    @SerializedName("VPA_ACCOUNT_NO")
    private String vpaAccountNo;

    public String getVPAACCOUNTNO() {
        return vpaAccountNo;
    }

    @SerializedName("DOCUMENT_PROOF")
    private String documentProof;

    public String getDOCUMENTPROOF() {
        return documentProof;
    }

    @SerializedName("SHOP_CATEGORY")
    private String shopCategory;

    public String getSHOPCATEGORY() {
        return shopCategory;
    }

    @SerializedName("PRIMARY_EMAIL")
    private String primaryEmail;

    public String getPRIMARYEMAIL() {
        return primaryEmail;
    }

    @SerializedName("LOCATION_BUILDING_NO")
    private String locationBuildingNo;

    public String getLOCATIONBUILDINGNO() {
        return locationBuildingNo;
    }

    @SerializedName("YBANQ_USER_ID")
    private String ybanqUserId;

    public String getYBANQUSERID() {
        return ybanqUserId;
    }

    @SerializedName("VPA_UPI_ID")
    private String vpaUpiId;

    public String getVPAUPIID() {
        return vpaUpiId;
    }

    @SerializedName("PRIMARY_PHONE")
    private String primaryPhone;

    public String getPRIMARYPHONE() {
        return primaryPhone;
    }

    /**
     * Refers to shopLogo, which is declared further down; Java allows this for instance fields.
     */
    public String getSHOPLOGO() {
        return shopLogo;
    }

    @SerializedName("LAST_MODIFIED_DATE")
    private String lastModifiedDate;

    public String getLASTMODIFIEDDATE() {
        return lastModifiedDate;
    }

    @SerializedName("DOCUMENT_PROOF_ID")
    private String documentProofId;

    public String getDOCUMENTPROOFID() {
        return documentProofId;
    }

    @SerializedName("STREET_NAME")
    private String streetName;

    @SerializedName("BUILDING_NAME")
    private String buildingName;

    public String getBUILDINGNAME() {
        return buildingName;
    }

    @SerializedName("REFERRAL_CODE")
    private String referralCode;

    public String getREFERRALCODE() {
        return referralCode;
    }

    @SerializedName("SHOP_LOGO")
    private String shopLogo;

    public String getSTREETNAME() {
        return streetName;
    }

    @SerializedName("SHOP_ZONE_ID")
    private String shopZoneId;

    public String getSHOPZONEID() {
        return shopZoneId;
    }

    @SerializedName("PRIMARY_CONTACT")
    private String primaryContact;

    public String getPRIMARYCONTACT() {
        return primaryContact;
    }

    @SerializedName("SHOP_CITY")
    private String shopCity;

    public String getSHOPCITY() {
        return shopCity;
    }

    @SerializedName("SHOP_STATUS")
    private String shopStatus;

    @SerializedName("SHOP_STATE")
    private String shopState;

    public String getSHOPSTATE() {
        return shopState;
    }

    @SerializedName("DEALER_TYPE")
    private String dealerType;

    public String getLOCATIONSTREETNAME() {
        return locationStreetName;
    }

    @SerializedName("LOCATION_STREET_NAME")
    private String locationStreetName;

    public String getONBOARDEDBY() {
        return onboardedBy;
    }

    @SerializedName("ONBOARDED_BY")
    private String onboardedBy;

    @SerializedName("VPA_IFSC_CODE")
    private String vpaIfscCode;

    @SerializedName("SHOP_ID")
    private String shopId;

    /**
     * Its getter, getSECEMAIL, is declared near the top of the class.
     */
    @SerializedName("SEC_EMAIL")
    private Object secEmail;

    public BillingAddress billingAddressDetails;
}
