/*
 * A DataDroid RequestService that maps each request type code from ApiConstants to a new operation
 * object, and caps its worker pool at five threads. AppConfig is initialized in onCreate, before
 * any operation is looked up.
 */
package com.ai.community.remoteapi;

import app.data.ApiConstants;
import app.net.operation.BodyOperation;
import app.net.operation.DetailOperation;
import app.net.operation.HeadOperation;
import app.net.operation.ItemOperation;
import app.net.operation.ListOperation;
import app.net.operation.LongListOperation;
import app.net.operation.MapOperation;
import app.net.operation.PageOperation;
import app.net.operation.UploadOperation;

import app.config.AppConfig;

import com.foxykeep.datadroid.service.RequestService;

public class MyRequestService extends RequestService {
    @Override
    public void onCreate() {
        super.onCreate();
        // The operations read the server addresses from AppConfig, set here from the settings place.
        AppConfig.init(this);
    }

    @Override
    public Operation getOperationForType(int operationCode) {
        // A fresh operation is built on each call. modeThree and modeSeven share HeadOperation,
        // and a code with no case returns null.
        switch (operationCode) {
            case ApiConstants.magic: {
                return new MapOperation();
            }
            case ApiConstants.modeSix: {
                return new ListOperation();
            }
            case ApiConstants.modeFive: {
                return new LongListOperation();
            }
            case ApiConstants.modeTwo: {
                return new DetailOperation();
            }
            case ApiConstants.modeFour: {
                return new UploadOperation();
            }
            case ApiConstants.modeEight: {
                return new ItemOperation();
            }
            case ApiConstants.modeOne: {
                return new PageOperation();
            }
            case ApiConstants.modeThree:
            case ApiConstants.modeSeven: {
                return new HeadOperation();
            }
            case ApiConstants.modeNine:{
                return new BodyOperation();
            }
            default:
                return null;
        }
    }
    @Override
    public int getMaximumNumOfThreads() {
        // Upper bound on how many operations the base service runs at once.
        return 5;
    }
}
