/*
 * Holds the id returned when a certificate application is made.
 */
package cn.aldevia.estate.api.models.houseapi;

public class HouseCertificateId {
    public String id;
}
