package com.ralvilia.imessengerios9.item;

/**
 * A contact of the phone with one of its numbers.
 */
public class ItemContact {
    private String name;
    private String number;

    /**
     * Both values are kept as given, with no formatting or checks.
     */
    public ItemContact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
