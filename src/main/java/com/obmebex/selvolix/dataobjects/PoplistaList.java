/*
 * Vector of chart entries that carries the chart's number, date and separator index alongside the
 * items.
 */
package com.obmebex.selvolix.dataobjects;

import java.util.Vector;

/*
 * Glowna kolekcja elementow poplisty.
 */
public class PoplistaList extends Vector<Poplista>
{

    private String _number, _date;
    private int _separatorIndex;

    public PoplistaList() {
        // Reserves room for 31 entries up front; the Vector still grows past that.
        this.ensureCapacity(31);
        this._separatorIndex = 0;
        this._number = "";
        this._date = "";
    }

    public String getNumber() {
        return _number;
    }

    public void setNumber(String _number) {
        this._number = _number;
    }

    public String getDate() {
        return _date;
    }

    public void setDate(String _date) {
        this._date = _date;
    }

    public void setSeparatorIndex(int _separatorIndex){
        this._separatorIndex = _separatorIndex;
    }

    public int getSeparatorIndex(){
        return this._separatorIndex;
    }

    /**
     * Chosen only when the argument's static type is PoplistaList; through a Collection reference,
     * Vector.addAll runs and the metadata stays as it was. Here the metadata is replaced even if
     * the list is empty.
     */
    public synchronized boolean addAll(PoplistaList list){

        this._number = list.getNumber();
        this._date = list.getDate();
        this._separatorIndex = list.getSeparatorIndex();

        return super.addAll(list);
    }

}
