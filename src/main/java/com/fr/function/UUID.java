/*
 * Returns a random UUID string, either as randomUUID's own text or with its hyphens removed when
 * the 32 form is requested.
 */
package com.fr.function;

import com.fr.script.AbstractFunction;
import com.fr.stable.script.Function;

public class UUID extends AbstractFunction {
    @Override
    public Object run(Object[] v) {
        // Without arguments the unmodified toString text is returned.
        if(v.length == 0) {
            return com.fr.stable.core.UUID.randomUUID().toString();
        }
        if(v.length > 0) {
            // Only the Integer 32 or the String "32" selects the stripped form; any other first
            // argument, such as 36 or a Double, falls through to the unmodified text at the end.
            if(v[0] instanceof Integer) {
                if (((Integer)v[0]).equals(new Integer(32))) {
                    return com.fr.stable.core.UUID.randomUUID().toString().replaceAll("-", "");
                }

            } else if(v[0] instanceof String) {
                if(v[0].toString().equals("32")){
                    return com.fr.stable.core.UUID.randomUUID().toString().replaceAll("-", "");
                }

            }
        }
        return com.fr.stable.core.UUID.randomUUID().toString();
    }

    @Override
    public Function.Type getType() {
        return Function.OTHER;
    }

    @Override
    public String getCN() {
        return "UUID():返回随机的UUID。\n" +
                "示例:UUID()返回36位随机机器数。\n" +
                "       UUID(32)返回32位随机机器数。";
    }

    @Override
    public String getEN() {
        return "";
    }

}
