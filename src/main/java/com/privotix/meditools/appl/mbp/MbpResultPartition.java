/*
 * Holds one partition of an MBP result, made of an index, a description and a start time, all set
 * through setters.
 */
package com.privotix.meditools.appl.mbp;

public class MbpResultPartition {
    /**
     * The fields are package-private and start at 0, null and 0 until a setter is called.
     */
    int _index=0;
    String _description=null;
    double _startTime=0;

    //----------------------------------------------------------------------------------------------
    //
    // Public section
    //
    //----------------------------------------------------------------------------------------------
    public void setIndex(int index) {
        this._index = index;
    }

    public void setDescription(String description) {
        this._description = description;
    }

    public void setStartTime(double time) {
        this._startTime = time;
    }

}
