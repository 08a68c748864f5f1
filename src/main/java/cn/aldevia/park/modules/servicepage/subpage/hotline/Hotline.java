/*
 * One hotline row: address text and phone number, read from JSON.
 */
package cn.aldevia.park.modules.servicepage.subpage.hotline;

public class Hotline {

    public String addr;
    public String tel;
}
