// Stand-in for the platform's JSON serialization helper (kd.bos), on fastjson.
package kd.bos.dataentity.serialization;

import java.util.List;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {
    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonStringToList(String json, Class<?> elementType) {
        return (List<T>) JSON.parseArray(json, elementType);
    }
}
