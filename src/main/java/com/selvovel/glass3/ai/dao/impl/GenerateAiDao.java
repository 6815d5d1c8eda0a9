/*
 * Picks the dao class for a network type (1 gives AiLaffeDao, 2 gives AiDao, anything else throws
 * IllegalArgumentException) and builds it by reflectively calling that class's static
 * createHandleDataTransfer.
 */
package com.selvovel.glass3.ai.dao.impl;

import android.content.Context;

import com.selvovel.glass3.ai.dao.IAiDao;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GenerateAiDao {

    /**
     * 根据type不同，创建不同的AI, Dao对象
     *
     * @param type
     * @param context
     * @param channel
     * @param byteChannel
     */
    public static IAiDao createAiDao(int type, Context context, int channel, byte byteChannel) throws IllegalArgumentException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, ClassNotFoundException {
        IAiDao dao = null;
        Class clazz;
        String daoName;
        switch (type) {
            case 1:
                clazz = AiLaffeDao.class;
                daoName = AiLaffeDao.TAG;
                break;
            case 2:
                clazz = AiDao.class;
                daoName = AiDao.TAG;
                break;
            default:
                throw new IllegalArgumentException(String.format("%d - unsupport net type!!!", type));
        }
        // The lookup uses the name and the exact (Context, int, byte) parameter types; the int
        // channel fills the factory's int parameter and byteChannel its byte parameter.
        Method method = clazz.getMethod("createHandleDataTransfer", Context.class, int.class, byte.class);
        dao = (IAiDao) method.invoke(null, context, channel, byteChannel);
        return dao;
    }
}
