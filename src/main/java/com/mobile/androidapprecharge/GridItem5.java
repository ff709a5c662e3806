/*
 * Generic holder of seven strings that the bank adapters read; id can be set but not read back
 * here.
 */
package com.mobile.androidapprecharge;

public class GridItem5 {
    private String id;
    private String name;
    /**
     * In bank detail rows this carries the branch, shown after Branch:.
     */
    private String balance;
    /**
     * Shown as the account number in bank detail rows.
     */
    private String number;
    private String username;
    /**
     * Shown as the IFSC in bank detail rows.
     */
    private String creditid;
    /**
     * Shown as the account type in bank detail rows.
     */
    private String dmr;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreditid() {
        return creditid;
    }

    public void setCreditid(String creditid) {
        this.creditid = creditid;
    }

    public String getDmr() {
        return dmr;
    }

    public void setDmr(String dmr) {
        this.dmr = dmr;
    }
}
