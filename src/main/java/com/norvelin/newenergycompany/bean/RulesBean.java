/*
 * Models a response whose Data part holds an order's vehicle, station, mileage, charge and payment
 * details, plus a list of Fee entries that split the charges into numbered parts. The outer state,
 * msg and data fields are public. The fields inside Data and Fee are package-private, so code in
 * other packages reaches them only through getters and setters. All values are Strings passed
 * through unchanged, so a missing value is null and any numeric use needs parsing elsewhere. Fee
 * is an inner class of Data, which is itself an inner class of RulesBean, so every Fee hangs off a
 * Data that hangs off a RulesBean.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RulesBean implements Serializable {
    public String state;
    public String msg;
    /**
     * This field is public and is also reachable through getData and setData. Both paths read and
     * write the same field, which is null until it is assigned.
     */
    public Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Being non-static, a Data can only be made from a RulesBean, as in rules.new Data(), and
     * serializing it also writes out that outer object.
     */
    public class Data implements Serializable {
        String step;
        String car_id;//车id
        String plate_num;//车牌号
        String charge_fei;//电费
        String avail_charge;//剩余电量
        String avail_m;//剩余里程
        String order_kilometers;//订单有效里程
        String total_fei;//总费用
        /**
         * Has the same name as step_mark in ReportBean's Data, but the two classes hold separate
         * values and nothing here converts between them.
         */
        String step_mark;//team服务转入转出标志
        String model;//状态
        String signStr;
        String vin;
        String poiName;//代理点名称
        String orderPayMsg;//转入后支付信息
        String poiId;//站点ID
        String poiAddr;//站点地址
        String poiTel;//站点电话
        String xnode;//经度
        String ynode;//纬度
        String orderId;//订单ID
        String order_times;//订单有效时长
        String carAddr;//当前车辆地址
        String mac;//车的mac地址
        /**
         * This is the order-level value. Fee has its own cycle_kilometers field with the same
         * name, and setting one never changes the other.
         */
        String cycle_kilometers;//累计里程
        //最终费用目录
        ArrayList<Fee> detail_fei;
        /**
         * Kept separately from orderPayMsg. Nothing here links the two, so each must be set on its
         * own.
         */
        String orderPaySta;

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getCycle_kilometers() {
            return cycle_kilometers;
        }

        public void setCycle_kilometers(String cycle_kilometers) {
            this.cycle_kilometers = cycle_kilometers;
        }

        public String getCarAddr() {
            return carAddr;
        }

        public void setCarAddr(String carAddr) {
            this.carAddr = carAddr;
        }

        public String getCharge_fei() {
            return charge_fei;
        }

        public void setCharge_fei(String charge_fei) {
            this.charge_fei = charge_fei;
        }

        public String getOrder_times() {
            return order_times;
        }

        public void setOrder_times(String order_times) {
            this.order_times = order_times;
        }

        public String getOrder_kilometers() {
            return order_kilometers;
        }

        public void setOrder_kilometers(String order_kilometers) {
            this.order_kilometers = order_kilometers;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getPoiAddr() {
            return poiAddr;
        }

        public void setPoiAddr(String poiAddr) {
            this.poiAddr = poiAddr;
        }

        public String getPoiName() {
            return poiName;
        }

        public void setPoiName(String poiName) {
            this.poiName = poiName;
        }

        public String getPoiTel() {
            return poiTel;
        }

        public void setPoiTel(String poiTel) {
            this.poiTel = poiTel;
        }

        public String getPoiId() {
            return poiId;
        }

        public void setPoiId(String poiId) {
            this.poiId = poiId;
        }

        public String getTotal_fei() {
            return total_fei;
        }

        public void setTotal_fei(String total_fei) {
            this.total_fei = total_fei;
        }

        /**
         * Unlike RentalBean, the coordinate getters here return null for a missing value rather
         * than "0".
         */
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

        public String getSignStr() {
            return signStr;
        }

        public void setSignStr(String signStr) {
            this.signStr = signStr;
        }

        public String getAvail_m() {
            return avail_m;
        }

        public void setAvail_m(String avail_m) {
            this.avail_m = avail_m;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public String getOrderPayMsg() {
            return orderPayMsg;
        }

        public void setOrderPayMsg(String orderPayMsg) {
            this.orderPayMsg = orderPayMsg;
        }

        public String getCar_id() {
            return car_id;
        }

        public void setCar_id(String car_id) {
            this.car_id = car_id;
        }

        public String getAvail_charge() {
            return avail_charge;
        }

        public void setAvail_charge(String avail_charge) {
            this.avail_charge = avail_charge;
        }

        public String getPlate_num() {
            return plate_num;
        }

        public void setPlate_num(String plate_num) {
            this.plate_num = plate_num;
        }

        public String getStep_mark() {
            return step_mark;
        }

        public void setStep_mark(String step_mark) {
            this.step_mark = step_mark;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getStep() {
            return step;
        }

        public void setStep(String step) {
            this.step = step;
        }

        public String getOrderPaySta() {
            return orderPaySta;
        }

        public void setOrderPaySta(String orderPaySta) {
            this.orderPaySta = orderPaySta;
        }

        /**
         * Returns the stored list itself, or null if none was set, so adding or removing entries
         * through it changes this Data. Nothing here sorts the list by each Fee's order field, so
         * a Fee's position in the list and its order value can differ.
         */
        public ArrayList<Fee> getDetail_fei() {
            return detail_fei;
        }

        /**
         * Keeps the caller's list object rather than a copy, so changes the caller later makes to
         * that list show up here.
         */
        public void setDetail_fei(ArrayList<Fee> detail_fei) {
            this.detail_fei = detail_fei;
        }

        /**
         * Constructing a Fee needs a Data instance, as in data.new Fee(), and through that Data
         * also a RulesBean. Serializing a Fee writes out both enclosing objects too.
         */
        public class Fee implements Serializable {
            String k_fei;
            String k_unit;
            String t_fei;
            String t_unit;
            String discount;
            /**
             * Stored as a String, so sorting by it as text puts "10" before "2"; numeric ordering
             * needs parsing.
             */
            String order;//付款次序：n代表序号
            String detail_actual_fei; //未抵扣前金额
            /**
             * Nothing here computes this value from detail_actual_fei, so a deduction shows only
             * as the difference between the two. For example, "30" before and "25" after means 5
             * was deducted.
             */
            String detail_total_fei; //抵扣后总费用
            String fei_start_time; //计费开始时间
            String detail_kilometers; //行程里程
            String fei_end_time; //计费截止时间
            String ab_k_unit;//超里程公里数
            String ab_k_fei;//超里程每单位费用
            String ab_total_kilometers;//绝对里程
            String cycle_kilometers; //累计里程
            /**
             * Both fee times and this duration are plain text. The span between fei_start_time and
             * fei_end_time is not computed here, so it and detail_hours can disagree.
             */
            String detail_hours; //订单消耗时长

            public String getDetail_hours() {
                return detail_hours;
            }

            public void setDetail_hours(String detail_hours) {
                this.detail_hours = detail_hours;
            }

            public String getCycle_kilometers() {
                return cycle_kilometers;
            }

            public void setCycle_kilometers(String cycle_kilometers) {
                this.cycle_kilometers = cycle_kilometers;
            }

            public String getAb_total_kilometers() {
                return ab_total_kilometers;
            }

            public void setAb_total_kilometers(String ab_total_kilometers) {
                this.ab_total_kilometers = ab_total_kilometers;
            }

            public String getDiscount() {
                return discount;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            public String getOrder() {
                return order;
            }

            public void setOrder(String order) {
                this.order = order;
            }

            public String getDetail_actual_fei() {
                return detail_actual_fei;
            }

            public void setDetail_actual_fei(String detail_actual_fei) {
                this.detail_actual_fei = detail_actual_fei;
            }

            public String getT_fei() {
                return t_fei;
            }

            public void setT_fei(String t_fei) {
                this.t_fei = t_fei;
            }

            public String getAb_k_unit() {
                return ab_k_unit;
            }

            public void setAb_k_unit(String ab_k_unit) {
                this.ab_k_unit = ab_k_unit;
            }

            public String getK_unit() {
                return k_unit;
            }

            public void setK_unit(String k_unit) {
                this.k_unit = k_unit;
            }

            /**
             * Reads ceil_fei, which is declared further down among the methods. Java lets a method
             * use a field declared later in the class, so the field's position has no effect.
             */
            public String getCeil_fei() {
                return ceil_fei;
            }

            public void setCeil_fei(String ceil_fei) {
                this.ceil_fei = ceil_fei;
            }

            public String getDetail_total_fei() {
                return detail_total_fei;
            }

            public void setDetail_total_fei(String detail_total_fei) {
                this.detail_total_fei = detail_total_fei;
            }

            public String getFei_end_time() {
                return fei_end_time;
            }

            public void setFei_end_time(String fei_end_time) {
                this.fei_end_time = fei_end_time;
            }

            public String getK_fei() {
                return k_fei;
            }

            public void setK_fei(String k_fei) {
                this.k_fei = k_fei;
            }

            public String getFei_start_time() {
                return fei_start_time;
            }

            public void setFei_start_time(String fei_start_time) {
                this.fei_start_time = fei_start_time;
            }

            public String getDetail_kilometers() {
                return detail_kilometers;
            }

            public void setDetail_kilometers(String detail_kilometers) {
                this.detail_kilometers = detail_kilometers;
            }

            /**
             * Although it is declared between methods, this is an ordinary field of Fee like the
             * ones at the top and is serialized the same way.
             */
            String ceil_fei;

            public String getAb_k_fei() {
                return ab_k_fei;
            }

            public void setAb_k_fei(String ab_k_fei) {
                this.ab_k_fei = ab_k_fei;
            }

            public String getT_unit() {
                return t_unit;
            }

            public void setT_unit(String t_unit) {
                this.t_unit = t_unit;
            }
        }

    }
}
