/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.iot.aep.sdk.apiclient;

public class IoTAPIClientFactory {

    private static IoTAPIClient sClient;

    public IoTAPIClient getClient() {
        synchronized (IoTAPIClientFactory.class) {
            if (sClient == null) {
                sClient = new IoTAPIClient();
            }
            return sClient;
        }
    }
}
