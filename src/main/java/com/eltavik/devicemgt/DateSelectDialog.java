/*
 * Builds an hour-and-minute picker on a DatePickerView and reports the choice as an "HH:mm"
 * string. initdatas fills the zero-padded hour, minute and two-entry lists. inits creates the
 * view, hands it those lists and registers the select and cancel listener. showDialog and
 * closeDialog then act on that view, and SelectDATEDialog calls them in that order. Results and
 * cancels go to the registered SelectDate3DInterface, together with the type given at
 * construction.
 */
package com.eltavik.devicemgt;

import android.content.Context;

import com.eltavik.data.SelectDateData;
import com.eltavik.devicemgt.view.DatePickerView;

import java.util.ArrayList;

public class DateSelectDialog {


    private Context context;
    private final int max_size = 730;
    private DatePickerView pvOptions;

    private ArrayList<SelectDateData> item1 = new ArrayList<SelectDateData>();


    private ArrayList<SelectDateData> dayitem1 = new ArrayList<SelectDateData>();
    private ArrayList<SelectDateData> dayitem2 = new ArrayList<SelectDateData>();

    private ArrayList<SelectDateData> todayitem1 = new ArrayList<SelectDateData>();
    private ArrayList<SelectDateData> todayitem2 = new ArrayList<SelectDateData>();


    private ArrayList<String> list1 = new ArrayList<>();
    private ArrayList<String> list2 = new ArrayList<>();
    private ArrayList<String> list3 = new ArrayList<>();

    private ArrayList<SelectDateData> otheritem1 = new ArrayList<SelectDateData>();
    private ArrayList<SelectDateData> otheritem2 = new ArrayList<SelectDateData>();


    private SelectDate3DInterface selectDate3DInterface = null;
    /**
     * Opaque tag passed back unchanged with every finished selection.
     */
    private int type;


    public DateSelectDialog(Context con, int type) {
        this.type = type;
        context = con;
    }

    /**
     * Fills list1 with the 24 hours "00".."23", list2 with the 60 minutes "00".."59" and list3
     * with "0" and "1"; it appends, so a second call would double each list.
     */
    public void initdatas() {


        for (int i = 0; i < 10; i++) {
            list1.add("0" + i);
        }

        for (int i = 10; i < 24; i++) {
            list1.add("" + i);
        }


        for (int i = 0; i < 10; i++) {
            list2.add("0" + i);
        }

        for (int i = 10; i < 60; i++) {
            list2.add("" + i);
        }

        for (int i = 0; i < 2; i++) {
            list3.add("" + i);
        }


    }

    public void inits() {

        // pvOptions stays null until this runs, so showDialog and closeDialog throw
        // NullPointerException if called earlier.
        pvOptions = new DatePickerView(context);
        pvOptions.setTitle("");

        pvOptions.setPicker(list3, list1, list2, list3, list3, list3, list3, false);


        pvOptions.setCyclic(false, false, false);

        pvOptions.setSelectOptions(0, 0, 0);

        pvOptions.setOnoptionsSelectListener(new DatePickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {


                for (int i = 0; i < 10; i++) {
                    list1.add("0" + i);
                }

                for (int i = 10; i < 24; i++) {
                    list1.add("" + i);
                }


                for (int i = 0; i < 10; i++) {
                    list2.add("0" + i);
                }

                for (int i = 10; i < 60; i++) {
                    list2.add("" + i);
                }


                // Hour and minute, formatted as HH:mm
                String hourPart = list1.get(option2) + ":";
                String minutePart = list2.get(options3);

                // Example: option2 = 9 and options3 = 5 give "09" + ":" + "05" = "09:05"; list1
                // and list2 are only appended to, so these indices keep their original entries.
                String time = hourPart + minutePart;

                // With no listener set, the chosen time is discarded.
                if (selectDate3DInterface != null) {
                    selectDate3DInterface.onFinishSelectDate3D(type, time);
                }
            }

            @Override
            public void onOptionsCancle() {

                if (selectDate3DInterface != null) {
                    selectDate3DInterface.onCancleSelectDate3D();
                }

            }
        });


    }

    public void showDialog() {
        pvOptions.show();
    }

    public void closeDialog() {
        pvOptions.dismiss();
    }

    public void setSelectDate3DInterface(SelectDate3DInterface inter) {
        this.selectDate3DInterface = inter;
    }


}
