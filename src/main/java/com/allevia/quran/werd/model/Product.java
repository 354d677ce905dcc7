package com.allevia.quran.werd.model;

/**
 * One zikr: its row id, its text and how many times it is said.
 */
public class Product {

    public int id;
    public String name;
    /**
     * The count from the row's detcounter column.
     */
    public int counter;

    public Product(int id, String name, int counter) {
        this.id = id;
        this.name = name;
        this.counter = counter;
    }
}
