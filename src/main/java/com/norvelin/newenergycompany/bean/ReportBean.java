/*
 * Models a response made of a state string, a message and one nested Data object describing a
 * vehicle, its destination, the account balance and order transfer flags. Data keeps every field
 * public and also offers getters and setters, so a value can be written either way with the same
 * effect. Nothing here parses or checks values: distances, money and charge levels stay Strings,
 * and a missing field is null. Data is a non-static inner class, so each Data belongs to a
 * ReportBean instance.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;

public class ReportBean implements Serializable {
    private String state;
    private String msg;
    /**
     * Stays null until setData is called, and getData returns it unchanged, so a response without
     * Data reaches callers as null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getState() {
        return state;
    }


    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * Creating a Data in code needs an outer instance, as in report.new Data(), and serializing a
     * Data also writes out its enclosing ReportBean.
     */
    public class Data implements Serializable {
        /**
         * 车辆id
         */
        public String carId;

        /**
         * 车辆与目的地的直线距离（单位：m)
         */
        public String distance;
        /**
         * 账户金额：（单位：元）
         */
        public String accountVal;

        /**
         * 目的地经纬度
         */
        public String ynode;
        /**
         * Forms the destination coordinates together with ynode above. Unlike RentalBean, the
         * getters here return null rather than "0" when the field is unset.
         */
        public String xnode;
        public String k_unit;
        /**
         * c车辆状态
         * 未选择目的地(未选择)
         * 已选择目的地(已选择)
         * 开锁中(开锁中)
         * 开锁成功(开锁成功)
         * 骑行中(待取车)
         * xxx(取车中)
         * xxx(已取车)
         * 还车中(未还车)
         * 还车已完成(已还车)
         * 已完成(已完成)
         * 已预约(已预约)
         * 检测(检测)
         * xxx(催车)
         */
        public String carSta;
        /**
         * 是否转入(“2”为转入，不为2则不是转入)
         */
        public String step;
        public String plateNum;
        /**
         * 地址名称
         */
        public String poiName;

        /**
         * 地址
         */
        public String carAddr;

        /**
         * 剩余电量
         */
        public String avail_charge;
        /**
         * 转入订单总费用
         */
        public String total_m_cur;
        /**
         * 转入标志
         * 1.用车中转入
         * 2.转入完成 （转入完成之后step=2）
         */
        public String step_mark;
        /**
         * 站点id
         */
        public String poiId;

        /**
         * 车图片
         */
        public String carImage;

        /**
         * 车类型：'1 是长安汽车，2是比亚迪汽车'
         */
        public String carType;
        /**
         * 接口返回转的时长
         */
        public String t_unit;
        /**
         * mac地址
         */
        public String mac;

        public String getCarId() {
            return carId;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        /**
         * Holds the amount in yuan as text, for example "12.50". Any arithmetic needs parsing by
         * the caller, which fails on null or non-numeric text.
         */
        public String getAccountVal() {
            return accountVal;
        }

        public void setAccountVal(String accountVal) {
            this.accountVal = accountVal;
        }

        public String getYnode() {
            return ynode;
        }

        public void setYnode(String ynode) {
            this.ynode = ynode;
        }

        public String getXnode() {
            return xnode;
        }

        public void setXnode(String xnode) {
            this.xnode = xnode;
        }

        public String getK_unit() {
            return k_unit;
        }

        public void setK_unit(String k_unit) {
            this.k_unit = k_unit;
        }

        /**
         * Returns the raw state text. The states listed on the field are not enforced, so any
         * string or null can come back, and comparisons must match the exact text.
         */
        public String getCarSta() {
            return carSta;
        }

        public void setCarSta(String carSta) {
            this.carSta = carSta;
        }

        public String getPlateNum() {
            return plateNum;
        }

        public void setPlateNum(String plateNum) {
            this.plateNum = plateNum;
        }

        public String getPoiName() {
            return poiName;
        }

        public void setPoiName(String poiName) {
            this.poiName = poiName;
        }

        public String getCarAddr() {
            return carAddr;
        }

        public void setCarAddr(String carAddr) {
            this.carAddr = carAddr;
        }

        public String getAvail_charge() {
            return avail_charge;
        }

        public void setAvail_charge(String avail_charge) {
            this.avail_charge = avail_charge;
        }

        public String getTotal_m_cur() {
            return total_m_cur;
        }

        public void setTotal_m_cur(String total_m_cur) {
            this.total_m_cur = total_m_cur;
        }

        /**
         * Per the field notes, the step value is expected to be "2" once step_mark reports that
         * the transfer is complete. The bean does not keep the two in sync, because each setter
         * writes only its own field.
         */
        public String getStep_mark() {
            return step_mark;
        }

        public void setStep_mark(String step_mark) {
            this.step_mark = step_mark;
        }

        public String getPoiId() {
            return poiId;
        }

        public void setPoiId(String poiId) {
            this.poiId = poiId;
        }

        public String getCarImage() {
            return carImage;
        }

        public void setCarImage(String carImage) {
            this.carImage = carImage;
        }

        public String getCarType() {
            return carType;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        /**
         * Per the field note, only the exact text "2" marks a transferred order. Under that rule,
         * " 2" or null both read as not transferred.
         */
        public String getStep() {
            return step;
        }

        public void setStep(String step) {
            this.step = step;
        }

        public String getT_unit() {
            return t_unit;
        }

        public void setT_unit(String t_unit) {
            this.t_unit = t_unit;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }
    }
}
