/*
 * One recharge-history row held as eight strings. Rechargehistory.parseResult fills it from the
 * matching Recharge columns (Operator into opname, ServiceType into servicetype, and so on) and
 * hands it to DataAdapter for display.
 */
package com.mobile.androidapprecharge;

public class GridItem2 {
    private String opname;
    private String servicetype;
    private String status;
    private String number;
    private String operatorid;
    /**
     * Kept as the service's text; nothing here parses or checks it as a date.
     */
    private String rechargedate;
    /**
     * Also text, so no rounding or number formatting happens here.
     */
    private String amount;
    /**
     * Holds whatever the Image column carried, unchanged.
     */
    private String image;

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getRechargedate() {
        return rechargedate;
    }

    public void setRechargedate(String rechargedate) {
        this.rechargedate = rechargedate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
