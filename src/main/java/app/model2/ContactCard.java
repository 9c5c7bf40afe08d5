/*
 * Groups a contact's name with two string lists, numbers and labels. The constructor sets all
 * three together, and the setters replace them one at a time.
 */
package app.model2;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists are stored and returned by reference, so changes a caller makes to a passed-in or
 * returned list show up here.
 */
public class ContactCard {
    private String name="";

    /**
     * Nothing here keeps numbers and labels the same length, or checks that an index valid in one
     * list is valid in the other.
     */
    private List<String> numbers=new ArrayList<String>();
    private List<String> labels=new ArrayList<String>();

    public List<String> getLabels() {
        return labels;
    }

    /**
     * Returns the name.
     */
    public String getName() {
        return name;
    }


    /**
     * Returns the numbers.
     */
    public List<String> getNumbers() {
        return numbers;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumbers(List<String> numbers) {
        this.numbers = numbers;
    }


    /**
     * Replaces the empty defaults. Passing null leaves that field null.
     */
    public ContactCard(String name, List<String> numbers, List<String> labels) {
        this.name = name;
        this.numbers = numbers;
        this.labels = labels;
    }

}
