package com.eltavik.data;

import java.util.List;

/**
 * A camera cloud reply whose "data" is a list of values (the detection config).
 */
public class BeanJson {
    private List<Datajson> data;

    public List<Datajson> getData() {
        return data;
    }

    public static class Datajson {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
