/*
 * Holds the code and state strings of a home-link authorization.
 */
package cn.aldevia.estate.api.models.homelinkapi;

public class HomeLinkAuth {
    public String code;
    public String state;
}
