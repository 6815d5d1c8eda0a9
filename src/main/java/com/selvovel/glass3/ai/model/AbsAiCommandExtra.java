/*
 * Base class for extra command parameters that are both Serializable and Parcelable, with a
 * reflective toString that lists the subclass's fields as name:value; pairs.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * 额外参数
 *
 */
public abstract class AbsAiCommandExtra implements Serializable, Parcelable {

    @Override
    public String toString() {
        // Only fields declared in the runtime class are listed, not those inherited from its
        // superclasses.
        Field[] declaredFields = this.getClass().getDeclaredFields();
        StringBuffer stringBuffer = new StringBuffer();
        for (Field field : declaredFields) {
            field.setAccessible(true);
            try {
                Class type = field.getType();
                // Fields of type Creator, such as a CREATOR constant, are skipped; a null value
                // prints as the name and colon followed by the semicolon.
                if (type == Creator.class) continue;
                stringBuffer.append(field.getName()).append(":");
                Object o = field.get(this);
                if (o != null) {
                    // Boolean wrapper fields print as 1 or 0, while primitive boolean fields have
                    // type boolean.class and print as true or false.
                    if (type == Boolean.class) {
                        stringBuffer.append((boolean)o ? 1 : 0);
                    }else {
                        stringBuffer.append(o);
                    }
                }
                stringBuffer.append(";");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return stringBuffer.toString();
    }
}
