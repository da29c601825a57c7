/*
 * Holds one order's details as plain string properties together with a list of Status entries,
 * each a dated note with user, image and id fields. Every value is a String that is set and read
 * through getters and setters with no parsing or checks, so an unset value comes back as null.
 * Both classes are Serializable, and because Status is a non-static inner class, each Status is
 * tied to an enclosing OrderStatesBean instance.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderStatesBean implements Serializable {
    private String orderId;

    private String carName;
    private String carNum;
    private String send_car_fei;
    private String car;
    private String fei;
    private String addr;
    private String date_time;
    /**
     * Stays null until setStatus is called. getStatus returns this same list object, so adding or
     * removing entries through it changes the bean itself.
     */
    private ArrayList<Status> status;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getSend_car_fei() {
        return send_car_fei;
    }

    public void setSend_car_fei(String send_car_fei) {
        this.send_car_fei = send_car_fei;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getFei() {
        return fei;
    }

    public void setFei(String fei) {
        this.fei = fei;
    }

    public ArrayList<Status> getStatus() {
        return status;
    }

    public void setStatus(ArrayList<Status> status) {
        this.status = status;
    }


    /**
     * As an inner class, a Status can only be built from an existing bean, as in bean.new
     * Status(), and serializing a Status also writes out that enclosing bean.
     */
    public class Status implements Serializable {
        private String user;
        private String note_date;
        private String image;
        private String note_info;
        private String id;

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getNote_date() {
            return note_date;
        }

        public void setNote_date(String note_date) {
            this.note_date = note_date;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getNote_info() {
            return note_info;
        }

        public void setNote_info(String note_info) {
            this.note_info = note_info;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
