/*
 * Resident with a name, a phone and one associate entry per linked house.
 */
package cn.aldevia.estate.api.models.houseapi;

import java.util.List;

public class HouseResident {
    public String id;
    public String name;
    public String phone;
    public List<HouseAssociate> houses;
}
