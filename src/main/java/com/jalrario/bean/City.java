/*
 * Describes one city as an indexable list item. getName and setName override the IndexableItem
 * methods, so code holding a City through the base type still reads and writes this class's own
 * Name field.
 */
package com.jalrario.bean;

import com.library.indexablelistview.IndexableItem;

public class City extends IndexableItem {
    private String Id;
    private String Name;
    private String AllName;
    private String CarNO;

    /**
     * This form leaves AllName and CarNO null; callers needing them must use the four-argument
     * constructor or the setters.
     */
    public City(String id, String cityName) {
        super();
        Id = id;
        Name = cityName;
    }

    public City(String id, String cityName, String allName, String carNo) {
        super();
        Id = id;
        Name = cityName;
        AllName = allName;
        CarNO = carNo;
    }

    public String getAllName() {
        return AllName;
    }

    public String getCarNO() {
        return CarNO;
    }

    public String getId() {
        return Id;
    }

    @Override
    public String getName() {
        return Name;
    }

    public void setAllName(String allName) {
        AllName = allName;
    }

    public void setCarNO(String carNO) {
        CarNO = carNO;
    }

    public void setId(String id) {
        Id = id;
    }

    @Override
    public void setName(String name) {
        Name = name;
    }
}
