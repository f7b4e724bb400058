// Stand-in for the Baidu location SDK (no registry serves it): the request settings.
package com.baidu.location;

/**
 * Coordinate type, address type ("all" asks for province, city, district and street) and product name.
 * The no-arg a() b() c() d() e() f() switch on further request settings; the stand-in has one source
 * for its fix, so it only records them.
 */
public class LocationClientOption {

    String coorType = "gcj02";
    String addrType = "";
    String prodName = "";
    final boolean[] switches = new boolean[6];

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void a() {
        switches[0] = true;
    }

    public void b() {
        switches[1] = true;
    }

    public void c() {
        switches[2] = true;
    }

    public void d() {
        switches[3] = true;
    }

    public void e() {
        switches[4] = true;
    }

    public void f() {
        switches[5] = true;
    }
}
