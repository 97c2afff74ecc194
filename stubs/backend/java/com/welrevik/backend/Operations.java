/*
 * Stand-in for the operations of the app's own backend server (POST /api/ with "Operation" and
 * "Method"). The reference lists come from backend-data.json; users, shops, branches, job cards,
 * invoices, battery job cards, notifications and enquiries are created by the app's calls and
 * kept in memory. Contract: api-contract.md §1 and §2.
 */
package com.welrevik.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

class Operations {

    /** A refused call: answered as {"status":"failure","error":message}. */
    static class Failure extends RuntimeException {
        Failure(String message) {
            super(message);
        }
    }

    private static final String OWNER_ROLE = "1002";
    private static final String BATTERY = "REVIVE_BATTERIES";

    private final JsonObject ref;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();        // by mobile (USER_ID)
    private final Map<String, JsonObject> shops = new LinkedHashMap<>();        // by SHOP_ID
    private final Map<String, JsonObject> locations = new LinkedHashMap<>();    // by LOCATION_ID
    private final Map<String, JsonObject> billing = new LinkedHashMap<>();      // by SHOP_ID
    private final Map<String, JsonObject> jobCards = new LinkedHashMap<>();     // by JOB_CARD_NUMBER
    private final Map<String, JsonArray> images = new HashMap<>();              // by JOB_CARD_NUMBER
    private final Map<String, JsonObject> batteryCards = new LinkedHashMap<>(); // by JOB_ID, with ITEMS
    private final Map<String, JsonObject> invoices = new LinkedHashMap<>();     // by "V"/"B" + jobcard_id
    private final List<JsonObject> notifications = new ArrayList<>();           // TYPE FCM or SMS
    private final Map<String, JsonObject> enquiries = new LinkedHashMap<>();    // by ENQID
    private final List<JsonObject> requests = new ArrayList<>();                // support mails, loans, orders
    private long lastJobCard = 1000, lastBatteryCard = 0, lastBatteryItem = 0, lastInvoice = 0,
            lastBilling = 0, lastNotification = 0, lastEnquiry = 0;

    Operations(JsonObject ref) {
        this.ref = ref;
    }

    synchronized JsonElement handle(String operation, String method, JsonObject in) {
        switch (operation) {
            case "currentAPKVersion": return object("VERSION", ref.get("VERSION"));
            case "otp": return otp(in);
            case "login": return login(in);
            case "addUserAndShopLocation": return addUserAndShopLocation(in);
            case "getItemByServices": return getItemByServices(in);
            case "getHomePageDetails": return getHomePageDetails(in);
            case "getUserAndPermission": return userDetails(user(str(in, "USER_ID")), true);
            case "getRolesAndResources": return object("RESOURCE_PERMISSION", ref.get("resources"));
            case "addNewUser":
            case "updateUserPermission": return saveUser(in, operation.equals("addNewUser"));
            case "getUserlistbyBranch": return getUserlistbyBranch(in);
            case "getLocationListByShopId": return getLocationListByShopId(in);
            case "addLocation": return addLocation(in, method.equals("post"));
            case "updateShop": return updateShop(in);
            case "createAndUpdateBillingAddress": return createAndUpdateBillingAddress(in);
            case "getCounterNew": return getCounterNew(in);
            case "reviveDashboardCount": return reviveDashboardCount(in);
            case "saveLoanRequest": return keep("LOAN_REQUEST", in, "Loan request submitted successfully");
            case "sendSupportMail": return object("MESSAGE", keep("SUPPORT_MAIL", in, "Support mail sent"));
            case "searchVehicleNew": return searchVehicleNew(in);
            case "addJobCardAndDetails":
            case "editJobCardAndDetails": return saveJobCard(in, operation.equals("addJobCardAndDetails"));
            case "imageupload": return imageupload(in);
            case "getJobCardsNew": return getJobCardsNew(in);
            case "updateJobCardViewStatusNew": return updateJobCard(in, "IS_VIEWED", "Viewed status updated");
            case "updateEstimatedDateAmountNew": return updateJobCard(in, "ESTIMATE", "Estimate updated successfully");
            case "updateJobCardsNew": return updateJobCard(in, "JOBCARD_STATUS", "Job card updated successfully");
            case "invoiceJobcardNew": return invoiceJobcardNew(in, method);
            case "shareInvoiceURLNew": return shareInvoiceURLNew(in);
            case "createUPI": return updateShopField(in, "UPI", str(in, "UPI"), "UPI updated successfully");
            case "hideUPIWarning": return updateShopField(in, "HIDE_UPI_WARNING", "true", "UPI warning hidden");
            case "getReviveBatteryJobcardByShop": return getReviveBatteryJobcardByShop(in);
            case "getReviveBatteryJobcardById": return batteryCard(str(in, "JOB_ID")).getAsJsonArray("ITEMS").deepCopy();
            case "addReviveBatteryJobcard": return addReviveBatteryJobcard(in);
            case "updateReviveBatteryJobcard": return updateReviveBatteryJobcard(in);
            case "getNotificationByUser": return getNotificationByUser(in);
            case "getUnreadNotificationCount": return getUnreadNotificationCount(in);
            case "readNotificationById": return readNotificationById(in);
            case "getNotificationUserListNew": return getNotificationUserListNew(in);
            case "getSMSCost": return getSMSCost(in);
            case "sendUserNotificationNew": return sendUserNotificationNew(in);
            case "sparesEnquiryMobile": return sparesEnquiryMobile(in);
            case "sparesEnquiryItems": return sparesEnquiryItems(in);
            case "updateEmailToUser": return updateEmailToUser(in);
            case "updateShopAddressDetails": return updateShopAddressDetails(in);
            case "placeOrderNotification": return placeOrderNotification(in);
            default: throw new Failure("Unknown operation " + operation);
        }
    }

    // ----------------------------------------------------------------- login and onboarding

    private JsonElement otp(JsonObject in) {
        String mobile = str(in, "MOBILE");
        if (mobile.isEmpty()) throw new Failure("Mobile number is required");
        String code = String.valueOf(100000 + random.nextInt(900000));
        otps.put(mobile, code);
        return new JsonPrimitive(code);
    }

    private JsonElement login(JsonObject in) {
        String mobile = str(in, "MOBILE");
        String code = otps.get(mobile);
        if (code == null || !code.equals(str(in, "OTP"))) throw new Failure("Invalid OTP");
        otps.remove(mobile);
        JsonObject user = users.get(mobile);
        if (user == null) {
            // A new mobile becomes an owner without a shop; onboarding (addUserAndShopLocation) adds it.
            user = object("USER_ID", mobile, "MOBILE", mobile, "FIRST_NAME", "", "LAST_NAME", "", "EMAIL", "",
                    "ROLE_ID", OWNER_ROLE, "SHOP_ID", "-1", "LOCATION_ID", "-1", "LANG_PREF", "en", "CREATED_AT", now());
            users.put(mobile, user);
        }
        return object("email", str(user, "EMAIL"), "token", UUID.randomUUID().toString(), "mobile", mobile,
                "username", str(user, "FIRST_NAME"), "shop", str(user, "SHOP_ID"), "location", str(user, "LOCATION_ID"),
                "lang", str(user, "LANG_PREF"));
    }

    private JsonElement addUserAndShopLocation(JsonObject in) {
        String mobile = str(in, "MOBILE");
        JsonObject user = users.get(mobile);
        if (user == null) throw new Failure("User not found");
        copy(in, user, "FIRST_NAME", "LAST_NAME", "EMAIL", "ROLE_ID", "SHOP_ID", "LOCATION_ID", "LANG_PREF");
        JsonObject shop = object("SHOP_ID", str(in, "SHOP_ID"), "SHOP_ADD1", str(in, "LOCATION_ADD1"),
                "SHOP_ADD2", str(in, "LOCATION_ADD2"), "SHOP_CITY", str(in, "LOCATION_CITY"), "SHOP_STATE", str(in, "LOCATION_STATE"),
                "SHOP_ZIP", str(in, "LOCATION_ZIP"), "SHOP_ZONE_ID", "", "SHOP_LOGO", "", "HIDE_UPI_WARNING", "false",
                "PROFILE_EDIT_PERMISSION", "true", "CREATED_DATE", now());
        copy(in, shop, "SHOP_NAME", "SHOP_STATUS", "SHOP_TYPE", "SHOP_CATEGORY", "DEALER_TYPE", "TAX_ID", "REFERRAL_CODE", "UPI",
                "INVOICE_PREFIX", "PRIMARY_CONTACT", "PRIMARY_PHONE", "PRIMARY_EMAIL", "LOCATION_BUILDING_NO", "LOCATION_STREET_NAME");
        shop.add("MAP_LOCATION", mapLocation(in));
        shops.put(str(shop, "SHOP_ID"), shop);
        JsonObject location = object("LOCATION_TAXID", str(in, "TAX_ID"), "LOCATION_STATUS", "ACTIVE");
        copy(in, location, "LOCATION_ID", "SHOP_ID", "LOCATION_NAME", "LOCATION_ZIP", "LOCATION_STATE", "LOCATION_CITY",
                "LOCATION_ADD1", "LOCATION_ADD2", "LOCATION_USER", "LOCATION_MOBILE", "LOCATION_EMAIL", "PRIMARY_CONTACT",
                "PRIMARY_PHONE", "PRIMARY_EMAIL", "LOCATION_BUILDING_NO", "LOCATION_STREET_NAME");
        location.add("MAP_LOCATION", mapLocation(in));
        locations.put(str(location, "LOCATION_ID"), location);
        return new JsonPrimitive("Shop added successfully");
    }

    private JsonElement getItemByServices(JsonObject in) {
        String type = str(in, "TYPE");
        if (type.equals("13")) return shopDetails(str(in, "SHOP_ID"));
        JsonArray rows = new JsonArray();
        JsonElement group = ref.getAsJsonObject("items").get(type);
        if (type.equals("10")) {
            // TYPE 10 is CATEGORY -> CONFIG -> rows; an empty CONFIG asks for every CONFIG of the category.
            JsonElement byConfig = group.getAsJsonObject().get(str(in, "CATEGORY"));
            if (byConfig != null) {
                for (Map.Entry<String, JsonElement> entry : byConfig.getAsJsonObject().entrySet()) {
                    if (str(in, "CONFIG").isEmpty() || entry.getKey().equals(str(in, "CONFIG"))) addRows(rows, entry.getValue());
                }
            }
        } else if (group != null) {
            addRows(rows, group);
        }
        return rows;
    }

    private JsonElement getSMSCost(JsonObject in) {
        JsonArray rows = new JsonArray();
        JsonObject category = ref.getAsJsonObject("settings").getAsJsonObject(str(in, "CATEGORY"));
        if (category != null && category.has(str(in, "KEY"))) {
            rows.add(object("CATEGORY", str(in, "CATEGORY"), "CONFIG_KEY", str(in, "KEY"), "CONFIG_VALUE", str(category, str(in, "KEY"))));
        }
        return rows;
    }

    // ----------------------------------------------------------------- users, shop, branches

    private JsonElement getHomePageDetails(JsonObject in) {
        JsonObject user = user(str(in, "USER_ID"));
        copy(in, user, "DEVICE_TOKEN", "APP_VERSION", "ANDROID_MODEL", "ANDROID_VERSION");
        JsonObject details = new JsonObject();
        details.add("userDetails", userDetails(user, false));
        details.add("shopDetails", shopDetails(str(user, "SHOP_ID")));
        return details;
    }

    /** The user's fields with PERMISSIONS index-aligned with the resources (and names when asked). */
    private JsonObject userDetails(JsonObject user, boolean withNames) {
        JsonObject details = object();
        copy(user, details, "SHOP_ID", "USER_ID", "ROLE_ID", "LOCATION_ID", "FIRST_NAME", "LAST_NAME", "EMAIL", "MOBILE");
        JsonArray permissions = new JsonArray();
        for (JsonElement resource : ref.getAsJsonArray("resources")) {
            int id = resource.getAsJsonObject().get("ID").getAsInt();
            String permission = OWNER_ROLE.equals(str(user, "ROLE_ID")) ? "100" : "001";
            if (user.has("PERMISSIONS")) {
                for (JsonElement stored : user.getAsJsonArray("PERMISSIONS")) {
                    if (stored.getAsJsonObject().get("RESOURCE_ID").getAsInt() == id) permission = str(stored.getAsJsonObject(), "PERMISSION");
                }
            }
            JsonObject entry = object("PERMISSION", permission);
            entry.addProperty("RESOURCE_ID", id);
            permissions.add(entry);
        }
        details.add("PERMISSIONS", permissions);
        if (withNames) addNames(details);
        return details;
    }

    private void addNames(JsonObject user) {
        JsonObject roles = ref.getAsJsonObject("roles");
        user.addProperty("ROLE_NAME", roles.has(str(user, "ROLE_ID")) ? str(roles, str(user, "ROLE_ID")) : "");
        JsonObject location = locations.get(str(user, "LOCATION_ID"));
        user.addProperty("LOCATION_NAME", location != null ? str(location, "LOCATION_NAME") : "");
    }

    /** Shop fields with the billing address (never null) and non-null name, type, category and phone. */
    private JsonObject shopDetails(String shopId) {
        JsonObject shop = shops.containsKey(shopId) ? shops.get(shopId).deepCopy() : object("SHOP_ID", shopId);
        for (String key : new String[]{"SHOP_NAME", "SHOP_TYPE", "SHOP_CATEGORY", "PRIMARY_PHONE", "HIDE_UPI_WARNING"}) {
            if (!shop.has(key)) shop.addProperty(key, key.equals("HIDE_UPI_WARNING") ? "false" : "");
        }
        shop.add("billingAddressDetails", billing.containsKey(shopId) ? billing.get(shopId).deepCopy() : new JsonObject());
        return shop;
    }

    private JsonElement saveUser(JsonObject in, boolean add) {
        String mobile = str(in, "MOBILE");
        JsonObject user = users.get(mobile);
        if (add) {
            if (user != null && !str(user, "SHOP_ID").equals("-1")) throw new Failure("User already exists");
            if (user == null) {
                user = object("LANG_PREF", "en", "CREATED_AT", now());
                users.put(mobile, user);
            }
        } else if (user == null) {
            throw new Failure("User not found");
        }
        copy(in, user, "USER_ID", "MOBILE", "FIRST_NAME", "LAST_NAME", "EMAIL", "LOCATION_ID", "SHOP_ID", "ROLE_ID", "PERMISSIONS");
        return new JsonPrimitive(add ? "User added successfully" : "User updated successfully");
    }

    private JsonElement getUserlistbyBranch(JsonObject in) {
        JsonArray list = new JsonArray();
        for (JsonObject user : users.values()) {
            if (str(user, "SHOP_ID").equals(str(in, "SHOP_ID"))) {
                JsonObject row = user.deepCopy();
                row.remove("PERMISSIONS");
                addNames(row);
                list.add(row);
            }
        }
        return list;
    }

    private JsonElement getLocationListByShopId(JsonObject in) {
        JsonArray list = new JsonArray();
        JsonObject shop = shops.get(str(in, "SHOPID"));
        for (JsonObject location : locations.values()) {
            if (str(location, "SHOP_ID").equals(str(in, "SHOPID"))) {
                JsonObject row = location.deepCopy();
                row.addProperty("SHOP_LOGO", shop != null ? str(shop, "SHOP_LOGO") : "");
                list.add(row);
            }
        }
        return list;
    }

    private JsonElement addLocation(JsonObject in, boolean add) {
        String id = str(in, "LOCATION_ID");
        JsonObject location = locations.get(id);
        if (add) {
            location = object();
            locations.put(id, location);
        } else if (location == null) {
            throw new Failure("Branch not found");
        }
        copy(in, location, "SHOP_ID", "LOCATION_ID", "LOCATION_NAME", "LOCATION_MOBILE", "LOCATION_ZIP", "LOCATION_STATE",
                "LOCATION_CITY", "LOCATION_ADD1", "LOCATION_ADD2", "LOCATION_TAXID", "PRIMARY_CONTACT", "PRIMARY_PHONE",
                "PRIMARY_EMAIL", "SEC_PHONE", "SEC_EMAIL", "LOCATION_STATUS", "LOCATION_BUILDING_NO", "LOCATION_STREET_NAME");
        location.add("MAP_LOCATION", mapLocation(in));
        return new JsonPrimitive(add ? "Branch added successfully" : "Branch updated successfully");
    }

    private JsonElement updateShop(JsonObject in) {
        JsonObject shop = shop(str(in, "SHOP_ID"));
        copy(in, shop, "SHOP_NAME", "DOCUMENT_PROOF", "SHOP_TYPE", "SHOP_CATEGORY", "TAX_ID", "SHOP_ZIP", "SHOP_STATE",
                "SHOP_CITY", "SHOP_ADD1", "SHOP_ADD2", "INVOICE_PREFIX", "LOCATION_BUILDING_NO", "LOCATION_STREET_NAME");
        if (str(in, "UPDATE_UPI").equals("1")) copy(in, shop, "UPI");
        if (str(in, "DELETE_LOGO").equals("1")) shop.addProperty("SHOP_LOGO", "");
        // The logo is kept as the data URL the app sends.
        if (!str(in, "IMAGE_DATA").isEmpty()) shop.addProperty("SHOP_LOGO", str(in, "IMAGE_DATA"));
        return new JsonPrimitive("Shop updated successfully");
    }

    private JsonElement updateShopField(JsonObject in, String key, String value, String message) {
        shop(str(in, "SHOP_ID")).addProperty(key, value);
        return new JsonPrimitive(message);
    }

    private JsonElement updateShopAddressDetails(JsonObject in) {
        copy(in, shop(str(in, "SHOP_ID")), "SHOP_ADD1", "SHOP_STATE", "SHOP_CITY", "SHOP_ZIP", "SHOP_ZONE_ID");
        return new JsonPrimitive("Shop address updated successfully");
    }

    private JsonElement createAndUpdateBillingAddress(JsonObject in) {
        String shopId = str(in, "SHOP_ID");
        JsonObject address = billing.get(shopId);
        if (address == null) {
            address = object("ID", String.valueOf(++lastBilling));
            billing.put(shopId, address);
        }
        copy(in, address, "SHOP_ID", "LOCATION_ID", "LINE_1", "LINE_2", "CITY", "STATE", "PINCODE");
        return address.deepCopy();
    }

    private JsonElement updateEmailToUser(JsonObject in) {
        user(str(in, "USER_ID")).addProperty("EMAIL", str(in, "EMAIL"));
        return new JsonPrimitive("Email updated successfully");
    }

    // ----------------------------------------------------------------- dashboards

    private JsonElement getCounterNew(JsonObject in) {
        int total = 0, lastMonth = 0, thisMonth = 0, inProgress = 0;
        for (JsonObject card : jobCards.values()) {
            if (!str(card, "LOCATION_ID").equals(str(in, "location"))) continue;
            total++;
            if (inMonth(str(card, "ARRIVAL_DATE"), 0)) thisMonth++;
            if (inMonth(str(card, "ARRIVAL_DATE"), -1)) lastMonth++;
            if (str(card, "JOBCARD_STATUS").equals("IN_PROGRESS")) inProgress++;
        }
        return object("TOTAL_VEHICLE_COUNT", "" + total, "LAST_MONTH_VEHICLE_COUNT", "" + lastMonth,
                "THIS_MONTH_VEHICLE_COUNT", "" + thisMonth, "INPROGESS_JOBCARD_COUNT", "" + inProgress);
    }

    private JsonElement reviveDashboardCount(JsonObject in) {
        int total = 0, lastMonth = 0, thisMonth = 0, inProgress = 0;
        for (JsonObject card : batteryCards.values()) {
            if (!str(card, "LOGIN_ID").equals(str(in, "USER_ID"))) continue;
            total++;
            if (inMonth(str(card, "CREATED_AT"), 0)) thisMonth++;
            if (inMonth(str(card, "CREATED_AT"), -1)) lastMonth++;
            if (str(card, "JOBCARD_STATUS").equals("0")) inProgress++;
        }
        return object("TOTAL_JOBCARD_COUNT", "" + total, "LAST_MONTH_JOBCARD_COUNT", "" + lastMonth,
                "THIS_MONTH_JOBCARD_COUNT", "" + thisMonth, "INPROGRESS_JOBCARD_COUNT", "" + inProgress);
    }

    // ----------------------------------------------------------------- job cards

    private JsonElement searchVehicleNew(JsonObject in) {
        JsonArray found = new JsonArray();
        JsonObject latest = null;
        for (JsonObject card : jobCards.values()) {
            if (str(card, "SHOP_ID").equals(str(in, "SHOP_ID")) && str(card, "REG_NO").equalsIgnoreCase(str(in, "SEARCHVALUE"))) latest = card;
        }
        if (latest != null) {
            JsonObject vehicle = object();
            copy(latest, vehicle, "REG_NO", "COLOR", "CUSTOMER_ADD1", "CUSTOMER_EMAIL", "CUSTOMER_MOBILE", "CUSTOMER_NAME", "GST",
                    "FUEL_TYPE", "MAKE", "MODEL", "YEAR", "VEHICLE_TYPE");
            found.add(vehicle);
        }
        return object("VEHICLE_DETAILS", found);
    }

    /**
     * Add (post) or edit (put): the card is the VEHICLEDETAILS fields overlaid with the other data fields,
     * JOBCARD_STATUS as sent (the app sends IN_PROGRESS; customer bookings arrive as PENDING).
     */
    private JsonElement saveJobCard(JsonObject in, boolean add) {
        String number = add ? String.valueOf(++lastJobCard) : str(in, "JOB_CARD_NUMBER");
        JsonObject old = jobCards.get(number);
        if (!add && old == null) throw new Failure("Job card not found");
        JsonObject card = in.has("VEHICLEDETAILS") ? in.getAsJsonObject("VEHICLEDETAILS").deepCopy() : object();
        for (Map.Entry<String, JsonElement> entry : in.entrySet()) {
            if (!entry.getKey().equals("VEHICLEDETAILS")) card.add(entry.getKey(), entry.getValue().deepCopy());
        }
        card.addProperty("JOB_CARD_NUMBER", number);
        card.addProperty("ARRIVAL_DATE", add ? now() : str(old, "ARRIVAL_DATE"));
        card.addProperty("IS_VIEWED", add ? 0 : old.get("IS_VIEWED").getAsInt());
        card.addProperty("ESTIMATED_DELIVERY_DATE", date(str(card, "ESTIMATED_DELIVERY_DATE")));
        // FUEL_LEVEL is a number column: a text that is no number (the app sends "null" for no level) is kept as null.
        try {
            card.addProperty("FUEL_LEVEL", Float.parseFloat(str(card, "FUEL_LEVEL")));
        } catch (NumberFormatException e) {
            card.remove("FUEL_LEVEL");
        }
        jobCards.put(number, card);
        if (add) {
            notify(str(card, "SERVICE_ADVISOR"), "Job card #" + number, "Job card #" + number + " created for " + str(card, "REG_NO"));
        }
        JsonObject reply = object("msg", add ? "Job card created successfully" : "Job card updated successfully");
        reply.addProperty("number", Long.parseLong(number));
        return reply;
    }

    private JsonElement imageupload(JsonObject in) {
        String number = str(in, "profileId");
        jobCard(number);
        images.computeIfAbsent(number, k -> new JsonArray()).add(object("imageName", str(in, "imageName"), "imagedata", str(in, "imagedata")));
        // The job card's notification shows its first photo (as a data URL: the stand-in does not know its own address).
        String url = "data:image/jpeg;base64," + str(in, "imagedata").replaceAll("\\s", "");
        for (JsonObject notification : notifications) {
            if (images.get(number).size() == 1 && str(notification, "TITLE").equals("Job card #" + number)) {
                notification.addProperty("IMAGE", url);
                notification.addProperty("ORIGINAL_IMAGE", url);
            }
        }
        return new JsonPrimitive("Image uploaded successfully");
    }

    /** The bytes of a photo that imageupload stored (imagedata is Base64), or null. */
    synchronized byte[] image(String number, String imageName) {
        byte[] bytes = null;
        for (JsonElement image : images.getOrDefault(number, new JsonArray())) {
            if (str(image.getAsJsonObject(), "imageName").equals(imageName)) {
                bytes = Base64.getMimeDecoder().decode(str(image.getAsJsonObject(), "imagedata"));
            }
        }
        return bytes;
    }

    private JsonElement getJobCardsNew(JsonObject in) {
        JsonArray list = new JsonArray();
        for (JsonObject card : jobCards.values()) {
            if (str(card, "SHOP_ID").equals(str(in, "SHOP_ID")) && str(card, "LOCATION_ID").equals(str(in, "LOCATION_ID"))
                    && str(card, "JOBCARD_STATUS").equals(str(in, "TYPE"))) {
                list.add(card.deepCopy());
            }
        }
        return list;
    }

    private JsonElement updateJobCard(JsonObject in, String what, String message) {
        JsonObject card = jobCard(str(in, "JOB_CARD_NUMBER"));
        if (what.equals("IS_VIEWED")) {
            card.addProperty("IS_VIEWED", 1);
        } else if (what.equals("ESTIMATE")) {
            copy(in, card, "TOTAL_COST_BEFORE_TAX");
            card.addProperty("ESTIMATED_DELIVERY_DATE", date(str(in, "ESTIMATED_DELIVERY_DATE")));
        } else {
            copy(in, card, "JOBCARD_STATUS", "JOBCARD_CANCEL_REASON");
            if (in.has("AMOUNT")) card.addProperty("FINAL_COST", str(in, "AMOUNT"));
            if (in.has("LOGIN_USER_ID")) card.addProperty("UPDATED_BY", str(in, "LOGIN_USER_ID"));
            card.addProperty("UPDATED_AT", now());
        }
        return new JsonPrimitive(message);
    }

    // ----------------------------------------------------------------- invoices

    private JsonElement invoiceJobcardNew(JsonObject in, String method) {
        String type = str(in, "jobcard_type");
        if (method.equals("get")) return invoiceView(str(in, "jobcard_id"), type);
        JsonObject invoice;
        if (method.equals("post")) {
            // A job card has one invoice: a second post updates it.
            String jobcardId = str(in, "jobcard_id");
            JsonObject card = card(jobcardId, type);
            invoice = invoices.get(key(jobcardId, type));
            if (invoice == null) {
                JsonObject shop = shops.get(str(card, "SHOP_ID"));
                String id = String.valueOf(++lastInvoice);
                invoice = object("invoice_id", id, "jobcard_id", jobcardId, "jobcard_type", type,
                        "invoice_number", (shop != null ? str(shop, "INVOICE_PREFIX") : "") + String.format("%04d", Long.parseLong(id)),
                        "invoice_date", isoNow());
                invoices.put(key(jobcardId, type), invoice);
            }
        } else {
            invoice = null;
            for (JsonObject stored : invoices.values()) {
                if (str(stored, "invoice_id").equals(str(in, "invoice_id"))) invoice = stored;
            }
            if (invoice == null) throw new Failure("Invoice not found");
        }
        // The totals the app sends are kept; the ones it leaves out are computed again from the items.
        invoice.remove("total_amount");
        invoice.remove("total_after_discount");
        copy(in, invoice, "invoice_items", "total_amount", "discount", "discount_type", "total_after_discount", "login_user_id");
        computeTotals(invoice);
        String jobcardId = str(invoice, "jobcard_id");
        if (BATTERY.equals(str(invoice, "jobcard_type"))) {
            batteryCard(jobcardId).addProperty("IS_INVOICE", "1");
        } else {
            jobCard(jobcardId).addProperty("FINAL_COST", str(invoice, "total_after_discount"));
        }
        if (str(in, "invoice_preview").equals("true")) return invoiceView(jobcardId, str(invoice, "jobcard_type"));
        return new JsonPrimitive(method.equals("post") ? "Invoice created successfully" : "Invoice updated successfully");
    }

    /** Fills the totals the app left out: sum of total_after_gst, then the INR or PERCENTAGE discount. */
    private static void computeTotals(JsonObject invoice) {
        if (!invoice.has("invoice_items")) invoice.add("invoice_items", new JsonArray());
        if (str(invoice, "discount").isEmpty()) invoice.addProperty("discount", "0");
        if (str(invoice, "discount_type").isEmpty()) invoice.addProperty("discount_type", "INR");
        float total = 0;
        for (JsonElement item : invoice.getAsJsonArray("invoice_items")) total += number(str(item.getAsJsonObject(), "total_after_gst"));
        if (str(invoice, "total_amount").isEmpty()) invoice.addProperty("total_amount", String.format("%.2f", total));
        if (str(invoice, "total_after_discount").isEmpty()) {
            float subtotal = number(str(invoice, "total_amount"));
            float discount = number(str(invoice, "discount"));
            if (str(invoice, "discount_type").equals("PERCENTAGE")) discount = subtotal / 100 * discount;
            invoice.addProperty("total_after_discount", String.format("%.2f", subtotal - discount));
        }
    }

    /** The stored invoice (or invoice_id "" when none) with the shop, vehicle and customer details of now. */
    private JsonObject invoiceView(String jobcardId, String type) {
        JsonObject card = card(jobcardId, type);
        JsonObject invoice = invoices.get(key(jobcardId, type));
        JsonObject view = invoice != null ? invoice.deepCopy()
                : object("invoice_id", "", "jobcard_id", jobcardId, "jobcard_type", type);
        if (invoice == null) view.add("invoice_items", new JsonArray());
        JsonObject shop = shopDetails(str(card, "SHOP_ID"));
        JsonObject workshop = object("shop_name", str(shop, "SHOP_NAME"),
                "shop_address", join(str(shop, "SHOP_ADD1"), str(shop, "SHOP_ADD2"), str(shop, "SHOP_CITY"), str(shop, "SHOP_STATE"), str(shop, "SHOP_ZIP")),
                "shop_gst", str(shop, "TAX_ID"), "shop_upi", str(shop, "UPI"), "hide_upi_warning", str(shop, "HIDE_UPI_WARNING"),
                "shop_logo", str(shop, "SHOP_LOGO"));
        workshop.add("billingAddressDetails", shop.get("billingAddressDetails"));
        view.add("workshop_details", workshop);
        boolean battery = BATTERY.equals(type);
        JsonObject vehicle = battery ? object("color", "", "vehicle_number", "", "make", "", "model", "", "gst", "")
                : object("color", str(card, "COLOR"), "vehicle_number", str(card, "REG_NO"), "make", str(card, "MAKE"),
                "model", str(card, "MODEL"), "gst", str(card, "GST"));
        vehicle.addProperty("odo_reading", battery ? 0 : number(str(card, "KMS_READING")));
        view.add("vehicle_detials", vehicle);
        view.add("customer_detials", battery
                ? object("name", str(card, "CST_NAME"), "mobile", str(card, "CST_MOBILE"), "location", "")
                : object("name", str(card, "CUSTOMER_NAME"), "mobile", str(card, "CUSTOMER_MOBILE"),
                "location", join(str(card, "CUSTOMER_ADD1"), str(card, "CUSTOMER_CITY"))));
        String link = "";
        if (invoice != null && !str(shop, "UPI").isEmpty()) {
            link = "upi://pay?pa=" + encode(str(shop, "UPI")) + "&pn=" + encode(str(shop, "SHOP_NAME"))
                    + "&am=" + encode(str(invoice, "total_after_discount")) + "&tn=" + encode("Invoice " + str(invoice, "invoice_number"));
        }
        view.add("smart_link", object("payment_link", link));
        return view;
    }

    private JsonElement shareInvoiceURLNew(JsonObject in) {
        JsonObject invoice = null;
        for (JsonObject stored : invoices.values()) {
            if (str(stored, "invoice_id").equals(str(in, "INVOICE_ID"))) invoice = stored;
        }
        if (invoice == null) throw new Failure("Invoice not found");
        JsonObject card = card(str(invoice, "jobcard_id"), str(invoice, "jobcard_type"));
        if (str(in, "UPDATE_UPI").equals("true")) shop(str(card, "SHOP_ID")).addProperty("UPI", str(in, "UPI"));
        invoice.addProperty("shared_at", now());
        return object("INVOICE_ID", str(invoice, "invoice_id"), "MESSAGE", "Invoice shared");
    }

    // ----------------------------------------------------------------- battery job cards

    private JsonElement addReviveBatteryJobcard(JsonObject in) {
        JsonObject sent = in.getAsJsonObject("JOBCARD");
        String id = String.valueOf(++lastBatteryCard);
        JsonObject card = object("JOB_ID", id, "PICKUP_DATE", date(str(sent, "PKUP_DATE")), "DELIVERY_DATE", date(str(sent, "ESTMD_DATE")),
                "JOBCARD_STATUS", "0", "IS_INVOICE", "0", "CREATED_AT", now(), "FROM", str(in, "FROM"));
        copy(sent, card, "CST_NAME", "CST_MOBILE", "CST_EMAIL", "REMARKS", "LOGIN_ID", "SHOP_ID", "LOCATION_ID");
        JsonArray items = new JsonArray();
        if (in.has("ITEMS")) {
            for (JsonElement element : in.getAsJsonArray("ITEMS")) {
                JsonObject item = element.getAsJsonObject();
                items.add(object("BT_ID", String.valueOf(++lastBatteryItem), "JOB_ID", id, "BATTERY_TEST_STATUS", "0",
                        "BATTERY_SWAP_DETAILS", "", "SERVICE_SERIAL_NO", "", "BATTERY_SERIAL_NO", str(item, "BT_SINO"),
                        "BATTERY_MODEL", str(item, "BT_TYPE"), "BATTERY_BRAND", str(item, "BT_BRAND"), "VEHICLE_REGNO", str(item, "V_REGNO"),
                        "VEHICLE_TYPE", str(item, "V_TYPE"), "VEHICLE_BRAND", str(item, "V_BRAND"), "VEHICLE_MODEL", str(item, "V_MODEL")));
            }
        }
        card.add("ITEMS", items);
        batteryCards.put(id, card);
        return new JsonPrimitive("Job card #" + id + " created successfully");
    }

    private JsonElement getReviveBatteryJobcardByShop(JsonObject in) {
        JsonArray list = new JsonArray();
        for (JsonObject card : batteryCards.values()) {
            if (!str(card, "SHOP_ID").equals(str(in, "SHOP_ID")) || !str(card, "JOBCARD_STATUS").equals(str(in, "JOBCARD_STATUS"))) continue;
            JsonObject row = card.deepCopy();
            int complete = 0, swapped = 0, rejected = 0;
            for (JsonElement item : row.remove("ITEMS").getAsJsonArray()) {
                String status = str(item.getAsJsonObject(), "BATTERY_TEST_STATUS");
                if (status.equals("3")) complete++;
                if (status.equals("2")) swapped++;
                if (status.equals("-1")) rejected++;
            }
            row.addProperty("NO_BT_PCK", "" + card.getAsJsonArray("ITEMS").size());
            row.addProperty("NO_BT_COMPLETE", "" + complete);
            row.addProperty("NO_BT_SWAPED", "" + swapped);
            row.addProperty("NO_BT_REJECT", "" + rejected);
            list.add(row);
        }
        return list;
    }

    private JsonElement updateReviveBatteryJobcard(JsonObject in) {
        JsonObject card = batteryCard(str(in, "JOBCARD_ID"));
        card.addProperty("JOBCARD_STATUS", str(in, "JOBCARD_STATUS"));
        if (in.has("CUSTOMER_EMAIL")) card.addProperty("CST_EMAIL", str(in, "CUSTOMER_EMAIL"));
        if (in.has("CUSTOMER_MOBILE")) card.addProperty("CST_MOBILE", str(in, "CUSTOMER_MOBILE"));
        card.addProperty("UPDATED_BY", str(in, "LOGIN_ID"));
        if (in.has("ITEMS")) {
            for (JsonElement sent : in.getAsJsonArray("ITEMS")) {
                for (JsonElement stored : card.getAsJsonArray("ITEMS")) {
                    JsonObject item = stored.getAsJsonObject(), update = sent.getAsJsonObject();
                    if (!str(item, "BT_ID").equals(str(update, "BT_ID"))) continue;
                    if (update.has("STATUS")) item.addProperty("BATTERY_TEST_STATUS", str(update, "STATUS"));
                    if (update.has("SWAP_DETAILS")) item.addProperty("BATTERY_SWAP_DETAILS", str(update, "SWAP_DETAILS"));
                    if (update.has("SERVICE_SERIAL_NO")) item.addProperty("SERVICE_SERIAL_NO", str(update, "SERVICE_SERIAL_NO"));
                }
            }
        }
        return new JsonPrimitive("Job card #" + str(card, "JOB_ID") + " updated successfully");
    }

    // ----------------------------------------------------------------- notifications and offers

    /** An FCM notification as the app lists it (what the server also pushes). */
    private void notify(String userId, String title, String message) {
        notifications.add(object("ID", String.valueOf(++lastNotification), "TYPE", "FCM", "USER_ID", userId, "TITLE", title,
                "MESSAGE", message, "IMAGE", "", "ORIGINAL_IMAGE", "", "IMAGE_SIZE", "SMALL", "IS_READ", "0", "CREATED_AT", now()));
    }

    private JsonElement getNotificationByUser(JsonObject in) {
        boolean sms = str(in, "TYPE").equals("SMS");
        JsonArray list = new JsonArray();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            JsonObject notification = notifications.get(i);
            String owner = str(notification, sms ? "CREATED_BY" : "USER_ID");
            if (str(notification, "TYPE").equals(str(in, "TYPE")) && owner.equals(str(in, "USER_ID"))) {
                JsonObject row = notification.deepCopy();
                row.remove("USERS");
                list.add(row);
            }
        }
        return list;
    }

    private JsonElement getUnreadNotificationCount(JsonObject in) {
        int unread = 0;
        for (JsonObject notification : notifications) {
            if (str(notification, "TYPE").equals("FCM") && str(notification, "USER_ID").equals(str(in, "USER_ID"))
                    && str(notification, "IS_READ").equals("0")) unread++;
        }
        JsonArray list = new JsonArray();
        list.add(object("UNREAD_COUNT", "" + unread));
        return list;
    }

    /** FCM: marks it read and answers a list (List handler); SMS: answers the message with its USERS (Object handler). */
    private JsonElement readNotificationById(JsonObject in) {
        for (JsonObject notification : notifications) {
            if (!str(notification, "ID").equals(str(in, "ID")) || !str(notification, "TYPE").equals(str(in, "TYPE"))) continue;
            if (str(in, "TYPE").equals("SMS")) return notification.deepCopy();
            notification.addProperty("IS_READ", "1");
            JsonArray list = new JsonArray();
            list.add(notification.deepCopy());
            return list;
        }
        throw new Failure("Notification not found");
    }

    /** The customers of the shop's job cards, one per mobile, with the date of their last job card. */
    private JsonElement getNotificationUserListNew(JsonObject in) {
        Map<String, JsonObject> customers = new LinkedHashMap<>();
        for (JsonObject card : jobCards.values()) {
            if (!str(card, "SHOP_ID").equals(str(in, "SHOP_ID")) || str(card, "CUSTOMER_MOBILE").isEmpty()
                    || str(card, "CUSTOMER_NAME").isEmpty()) continue;
            customers.put(str(card, "CUSTOMER_MOBILE"), object("CUSTOMER_NAME", str(card, "CUSTOMER_NAME"),
                    "CUSTOMER_MOBILE", str(card, "CUSTOMER_MOBILE"), "CUSTOMER_EMAIL", str(card, "CUSTOMER_EMAIL"),
                    "LAST_SERVICE_DATE", str(card, "ARRIVAL_DATE")));
        }
        JsonArray list = new JsonArray();
        customers.values().forEach(list::add);
        return list;
    }

    private JsonElement sendUserNotificationNew(JsonObject in) {
        String createdAt = now();
        JsonObject sms = object("ID", String.valueOf(++lastNotification), "CREATED_AT", createdAt);
        copy(in, sms, "TYPE", "MESSAGE", "CREATED_BY", "TRANSACTION_ID", "PAYMENT_STATUS", "AMOUNT");
        JsonArray recipients = new JsonArray();
        if (in.has("USERS")) {
            for (JsonElement mobile : in.getAsJsonArray("USERS")) {
                recipients.add(object("USER_ID", mobile.getAsString(), "STATUS", "SENT", "CREATED_AT", createdAt));
            }
        }
        sms.add("USERS", recipients);
        notifications.add(sms);
        return new JsonPrimitive("Message sent to " + recipients.size() + " customers");
    }

    // ----------------------------------------------------------------- spares, support, loans, orders

    private JsonElement sparesEnquiryMobile(JsonObject in) {
        long number = ++lastEnquiry;
        JsonObject enquiry = object("ENQID", "ENQ" + number, "CREATED_AT", now());
        enquiry.addProperty("ENQ_NO", number);
        copy(in, enquiry, "MOBILE", "SHOP_NAME", "SHOP_CATEGORY", "FIRST_NAME", "LAST_NAME", "EMAIL");
        enquiry.add("ENQUIRY_ITEMS", new JsonArray());
        enquiries.put(str(enquiry, "ENQID"), enquiry);
        JsonObject reply = object("ENQID", str(enquiry, "ENQID"));
        reply.addProperty("ENQ_NO", number);
        return reply;
    }

    private JsonElement sparesEnquiryItems(JsonObject in) {
        JsonObject enquiry = enquiries.get(str(in, "ENQID"));
        if (enquiry == null) throw new Failure("Enquiry not found");
        if (in.has("ENQUIRY_ITEMS")) enquiry.getAsJsonArray("ENQUIRY_ITEMS").addAll(in.getAsJsonArray("ENQUIRY_ITEMS"));
        return new JsonPrimitive("Enquiry " + str(enquiry, "ENQID") + " sent successfully");
    }

    private JsonElement placeOrderNotification(JsonObject in) {
        keep("ORDER", in, "");
        notify(str(in, "USER_ID"), "Order placed", "Your order #" + str(in, "ORDER_ID") + " has been placed");
        return new JsonPrimitive("Order #" + str(in, "ORDER_ID") + " placed successfully");
    }

    /** Keeps a support mail, loan request or order as it was sent. */
    private JsonElement keep(String kind, JsonObject in, String message) {
        JsonObject request = in.deepCopy();
        request.addProperty("KIND", kind);
        request.addProperty("CREATED_AT", now());
        requests.add(request);
        return new JsonPrimitive(message);
    }

    synchronized List<JsonObject> kept(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject request : requests) {
            if (str(request, "KIND").equals(kind)) list.add(request.deepCopy());
        }
        return list;
    }

    /** A copy of the enquiry with this ENQID and the items sent for it; null when there is none. */
    synchronized JsonObject enquiry(String enqId) {
        JsonObject enquiry = enquiries.get(enqId);
        return enquiry == null ? null : enquiry.deepCopy();
    }

    synchronized void setVersion(int version) {
        ref.addProperty("VERSION", version);
    }

    // ----------------------------------------------------------------- lookups and helpers

    private JsonObject user(String mobile) {
        JsonObject user = users.get(mobile);
        if (user == null) throw new Failure("User not found");
        return user;
    }

    private JsonObject shop(String shopId) {
        JsonObject shop = shops.get(shopId);
        if (shop == null) throw new Failure("Shop not found");
        return shop;
    }

    private JsonObject jobCard(String number) {
        JsonObject card = jobCards.get(number);
        if (card == null) throw new Failure("Job card not found");
        return card;
    }

    private JsonObject batteryCard(String id) {
        JsonObject card = batteryCards.get(id);
        if (card == null) throw new Failure("Job card not found");
        return card;
    }

    /** jobcard_id is JOB_CARD_NUMBER for vehicles and JOB_ID for jobcard_type REVIVE_BATTERIES. */
    private JsonObject card(String jobcardId, String type) {
        return BATTERY.equals(type) ? batteryCard(jobcardId) : jobCard(jobcardId);
    }

    private static String key(String jobcardId, String type) {
        return (BATTERY.equals(type) ? "B" : "V") + jobcardId;
    }

    private static JsonObject mapLocation(JsonObject in) {
        return object("x", str(in, "LONG"), "y", str(in, "LAT"));
    }

    private static void addRows(JsonArray rows, JsonElement values) {
        for (JsonElement value : values.getAsJsonArray()) {
            rows.add(value.isJsonObject() ? value.deepCopy() : object("CONFIG_VALUE", value.getAsString()));
        }
    }

    /** A string value, "" when missing or null (objects and arrays as their JSON text). */
    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) return "";
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** Copies the keys the source has. */
    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key) && !from.get(key).isJsonNull()) to.add(key, from.get(key).deepCopy());
        }
    }

    /** An object from key/value pairs; values are Strings or JsonElements. */
    private static JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : new JsonPrimitive((String) value));
        }
        return object;
    }

    private static float number(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String join(String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (joined.length() > 0) joined.append(", ");
            joined.append(part);
        }
        return joined.toString();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * A date as a date column keeps it: year, month, day (and the time, where one was sent) read from the numbers sent,
     * written back "yyyy-MM-dd HH:mm:ss" zero-padded; "0000-00-00 00:00:00" for no date.
     */
    private static String date(String sent) {
        String[] parts = sent.split("\\D+");
        if (parts.length < 3 || parts[0].isEmpty()) return "0000-00-00 00:00:00";
        int[] numbers = new int[6];
        for (int i = 0; i < Math.min(6, parts.length); i++) numbers[i] = Integer.parseInt(parts[i]);
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], numbers[5]);
    }

    private static String isoNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** Whether a "yyyy-MM-dd ..." date lies in this month (0) or an earlier one (-1 = last month). */
    private static boolean inMonth(String date, int monthsFromNow) {
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, monthsFromNow);
        return date.startsWith(new SimpleDateFormat("yyyy-MM").format(month.getTime()));
    }
}
