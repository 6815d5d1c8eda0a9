/*
 * Builds an AI client by mapping a type code to one of three client classes and calling that
 * class's five-argument constructor by reflection. The caller passes the constructor arguments in
 * this order: int, int, IAiAIDL, Bundle, IAiPoolDelegate.
 */
package com.selvovel.glass3.ai.delegate.impl;

import android.os.Bundle;

import com.selvovel.glass3.ai.IAiAIDL;
import com.selvovel.glass3.ai.client.IAiClient;
import com.selvovel.glass3.ai.client.impl.AiClient;
import com.selvovel.glass3.ai.client.impl.FaceClient;
import com.selvovel.glass3.ai.delegate.IAiPoolDelegate;
import com.selvovel.glass3.ai.qr.client.impl.QRScannerClient;

import java.lang.reflect.Constructor;

/**
 * Ai客户端工厂
 *
 */
public class AiClientFactory {
    /**
     * 普通AI
     */
    public static final int CLIENT_TYPE_AI_LAFFE   =   1;
    /**
     * face AI
     */
    public static final int CLIENT_TYPE_AI_FACE    =   2;

    /**
     *二维码AI
     */
    public static final int CLIENT_TYPE_AI_QC_SCANNER    =   3;


    /**
     * Marker annotation with no members or allowed values, so it does not limit which int is
     * passed as the client type.
     */
    public @interface AiClientType {}

    /**
     * 创建Ai客户端
     */
    @SuppressWarnings("unchecked")
    public static synchronized IAiClient getClient(@AiClientType int clientType,Object... args) throws Exception{
        Class clazz ;
        switch (clientType) {
            case CLIENT_TYPE_AI_LAFFE:
                clazz = AiClient.class;
                break;
            case CLIENT_TYPE_AI_FACE:
                clazz = FaceClient.class;
                break;
            case CLIENT_TYPE_AI_QC_SCANNER:
                clazz = QRScannerClient.class;
                break;
            default:
                throw new IllegalArgumentException("UnSupport AiClientType.");
        }

        // The chosen class must declare exactly this signature; if it does not,
        // getDeclaredConstructor throws NoSuchMethodException, which leaves getClient through its
        // throws clause.
        final Class []classes = new Class[5];
        classes[0] = int.class;
        classes[1] = int.class;
        classes[2] = IAiAIDL.class;
        classes[3] = Bundle.class;
        classes[4] = IAiPoolDelegate.class;
        final Constructor constructor = clazz.getDeclaredConstructor(classes);
        // setAccessible lets a constructor that is not public be called.
        constructor.setAccessible(true);

        // args must match the five parameter types in count and order, or newInstance throws
        // IllegalArgumentException; Integer arguments are unboxed for the two int parameters.
        return (IAiClient) constructor.newInstance(args);
    }
}
