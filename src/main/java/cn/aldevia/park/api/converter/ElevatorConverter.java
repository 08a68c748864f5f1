/*
 * Turns an elevator API model into the SPElevator object used by the service page. Each field is
 * copied straight across with no checks or defaults.
 */
package cn.aldevia.park.api.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.elevatorapi.Elevator;
import cn.aldevia.park.modules.servicepage.subpage.elevator.SPElevator;

/**
 * Not registered in ConverterManager, so it has to be instantiated directly.
 */
public class ElevatorConverter extends EntityConverter<Elevator, SPElevator> {
    @Nullable
    @Override
    public SPElevator convert(@NonNull Elevator elevator) {
        // A new object is returned on every call, so despite @Nullable this never gives null.
        SPElevator spElevator = new SPElevator();
        spElevator.id = elevator.id;
        // The only rename is the MAC field: mac on the API model becomes deviceMac here; every
        // other field keeps its name.
        spElevator.deviceMac = elevator.mac;
        spElevator.deviceId = elevator.deviceId;
        spElevator.deviceName = elevator.deviceName;
        spElevator.productId = elevator.productId;
        spElevator.areaId = elevator.areaId;
        spElevator.areaName = elevator.areaName;
        spElevator.buildingId = elevator.buildingId;
        spElevator.buildingName = elevator.buildingName;
        spElevator.unitIds = elevator.unitIds;
        spElevator.unitNames = elevator.unitNames;
        spElevator.authorizedFloorsNum = elevator.authorizedFloorsNum;
        spElevator.authorizedFloorsName = elevator.authorizedFloorsName;
        spElevator.publicFloors = elevator.publicFloors;
        spElevator.startTime = elevator.startTime;
        spElevator.endTime = elevator.endTime;
        spElevator.authValidFlag = elevator.authValidFlag;
        spElevator.prohibit = elevator.prohibit;
        spElevator.nonPublicFloors = elevator.nonPublicFloors;
        return spElevator;
    }
}
