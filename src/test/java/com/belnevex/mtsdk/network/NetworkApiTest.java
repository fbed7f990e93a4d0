package com.belnevex.mtsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MtsdkTestBase;

import org.junit.Test;

public class NetworkApiTest extends MtsdkTestBase {

    @Test
    public void initMarksTheSdkInitialised() {
        Result result = new Result();
        NetworkApi.networkWithInit(activity, result, true);
        result.await();
        assertEquals(1, result.success.optInt("result"));
        assertTrue(MeritHeader.isInitStatus);
    }
}
