/*
 * Carries one agent point's data as Strings read and written through getters and setters:
 * identity, contact details, parking and charging counts, coordinates, distance and vehicle info.
 * Only the two coordinate getters change anything. They replace a null or empty value with "0", so
 * callers of those two getters never receive null, while every other getter returns null when its
 * field is unset.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;

/**
 * 代理点
 */
public class RentalBean implements Serializable {
    private String id;
    private String name;
    private String parking_lots;
    private String parking_avail;
    private String charge_piles;
    private String charge_pile_avail;
    private String xnode;
    private String ynode;
    private String phone;
    private String address;
    private String distance;
    private String poiCarNumInfo; // 代理点车辆信息


    public String getPoiCarNumInfo() {
        return poiCarNumInfo;
    }

    public void setPoiCarNumInfo(String poiCarNumInfo) {
        this.poiCarNumInfo = poiCarNumInfo;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Writes "0" into the field itself rather than only returning it, so the default sticks. For
     * example, setYnode(null) followed by getYnode() leaves ynode holding "0" for any later
     * serialization. A value such as " " is not empty and is returned unchanged.
     */
    public String getYnode() {
        if (ynode == null || ynode.equals("")) {
            ynode = "0";
        }
        return ynode;
    }

    public void setYnode(String ynode) {
        this.ynode = ynode;
    }

    /**
     * Uses the same defaulting as getYnode: a null or "" xnode is replaced by "0", which is stored
     * in the field and returned.
     */
    public String getXnode() {
        if (xnode == null || xnode.equals("")) {
            xnode = "0";
        }
        return xnode;
    }

    public void setXnode(String xnode) {
        this.xnode = xnode;
    }

    public String getCharge_pile_avail() {
        return charge_pile_avail;
    }

    public void setCharge_pile_avail(String charge_pile_avail) {
        this.charge_pile_avail = charge_pile_avail;
    }

    public String getParking_avail() {
        return parking_avail;
    }

    public void setParking_avail(String parking_avail) {
        this.parking_avail = parking_avail;
    }

    public String getParking_lots() {
        return parking_lots;
    }

    public void setParking_lots(String parking_lots) {
        this.parking_lots = parking_lots;
    }

    public String getCharge_piles() {
        return charge_piles;
    }

    public void setCharge_piles(String charge_piles) {
        this.charge_piles = charge_piles;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
