/*
 * Holds the request body fields that Gson writes inside an ApiRequest: a free-form data map plus
 * fixed upper-case string fields. Values enter the map through the adData and addData overloads,
 * and only adData creates the map when it is still null.
 */
package com.welrevik.app.util.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Payload {

    public Map getData() {
        return data;
    }

    public void setData(Map data) {
        this.data = data;
    }
    /**
     * Creates the map on first use, so any adData overload can be the first call on a new Payload.
     */
    public  void adData(String key,String param){
        if(data==null){
            data = new HashMap();
        }
        data.put(key,param);
    }
    public  void adData(String key,int param){
        if(data==null){
            data = new HashMap();
        }
        data.put(key,param);
    }
    public  void adData(String key,HashMap param){
        if(data==null){
            data = new HashMap();
        }
        data.put(key,param);
    }
    /**
     * Writes straight into data, so the map must already exist through adData or setData;
     * otherwise this throws NullPointerException.
     */
    public  void addData(String key,long param){
        data.put(key,param);
    }
    public  void addData(String key,HashMap param){
        data.put(key,param);
    }
    public  void addData(String key,ArrayList param){
        data.put(key,param);
    }

    public  void addData(String key,List param){
        data.put(key,param);
    }

    /**
     * Raw map holding mixed value types (strings, ints, longs, maps, lists), which Gson writes as
     * nested JSON.
     */
    public Map data;

    /**
     * Serialized by field name next to data; Gson leaves out any field that is still null.
     */
    public String USER_ID;
    public String LOCATION_ID;
    public String ORDER_ID;
    public String EMAIL;
    public String SHOP_ADD1;
    public String SHOP_CITY;
    public String SHOP_STATE;
    public String SHOP_ZIP;
    public String SHOP_;
    public String SHOP_ID;
    public String SHOP_ZONE_ID;

    @Override
    public String toString() {
        return "Payload{" +
                "data=" + data +
                '}';
    }
}
