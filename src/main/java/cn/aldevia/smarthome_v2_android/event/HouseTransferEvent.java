package cn.aldevia.smarthome_v2_android.event;

/**
 * A house owner offers the user a house (scanned from a transfer QR code).
 */
public class HouseTransferEvent {

    public String homeId;
    public String houseName;
    public String houseOwner;
    public String transferId;

    public HouseTransferEvent(String homeId, String houseName, String houseOwner, String transferId) {
        this.homeId = homeId;
        this.houseName = houseName;
        this.houseOwner = houseOwner;
        this.transferId = transferId;
    }
}
