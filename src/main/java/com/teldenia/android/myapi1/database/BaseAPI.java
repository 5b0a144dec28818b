package com.teldenia.android.myapi1.database;

/**
 * One reading of an area at an hour, as stored in the myapi, sgapi and indo_api tables. The
 * constructor takes the ten columns in table order; the created and updated dates are kept by the
 * table alone, as nothing reads them from a row. A separator is a list header row that carries
 * only a state name.
 */
public abstract class BaseAPI {

    private final Long id;
    private final String areaName;
    private final String stateName;
    private final String pollutant;
    private final String date;
    private final Integer hour;
    private final String value;
    private final Integer sequence;
    private boolean seperator;

    public BaseAPI(Long id, String areaName, String stateName, String pollutant, String date, Integer hour,
                   String value, Integer sequence, String createdDate, String updatedDate) {
        this.id = id;
        this.areaName = areaName;
        this.stateName = stateName;
        this.pollutant = pollutant;
        this.date = date;
        this.hour = hour;
        this.value = value;
        this.sequence = sequence;
    }

    /**
     * The value as text of digits, or "#" when the reading has none.
     */
    public abstract String getValueInNumber();

    public Long getId() {
        return id;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getStateName() {
        return stateName;
    }

    public String getPollutant() {
        return pollutant;
    }

    public String getDate() {
        return date;
    }

    public Integer getHour() {
        return hour;
    }

    public String getValue() {
        return value;
    }

    public Integer getSequence() {
        return sequence;
    }

    public boolean isSeperator() {
        return seperator;
    }

    public void setSeperator(boolean seperator) {
        this.seperator = seperator;
    }
}
