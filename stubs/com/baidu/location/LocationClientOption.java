/*
 * Stand-in for the Baidu Location SDK (com.baidu.location.LocationClientOption), which is not
 * served here: the request options, kept as given.
 */
package com.baidu.location;

public class LocationClientOption {
    private String coorType;
    private boolean openGps;
    private int scanSpan;
    private int timeOut;
    private String addrType;
    private String prodName;

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * The value is kept but cannot be read back here, unlike the Baidu class, which has
     * getScanSpan.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getAddrType() {
        return addrType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }
}
