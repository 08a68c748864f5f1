package com.ai.community.remoteapi;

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
        // Maps request type codes to operations. Codes 3 and 7 share HeadOperation, and unknown
        // codes return null. RequestActivity handles the results of type 69905.
        switch (operationCode) {
            case 69905: {
                return new MapOperation();
            }
            case 6: {
                return new ListOperation();
            }
            case 5: {
                return new LongListOperation();
            }
            case 2: {
                return new DetailOperation();
            }
            case 4: {
                return new UploadOperation();
            }
            case 8: {
                return new ItemOperation();
            }
            case 1: {
                return new PageOperation();
            }
            case 3:
            case 7: {
                return new HeadOperation();
            }
            case 9:{
                return new BodyOperation();
            }
            default:
                return null;
        }
    }
    @Override
    public int getMaximumNumOfThreads() {
        return 5;
    }
}
