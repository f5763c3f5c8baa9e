/*
 * Holds a title, a page count and an availability flag behind plain getters and setters, so the
 * table tests can read and write each property by name; toString returns only the title.
 */
package com.drasatia.swing.table;

/**
 * The bean of the table tests.
 */
public class Book {
    private String mTitle;
    private int mPages;
    private boolean mAvailable;

    public Book(String pTitle, int pPages, boolean pAvailable) {
        mTitle = pTitle;
        mPages = pPages;
        mAvailable = pAvailable;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String pTitle) {
        mTitle = pTitle;
    }

    public int getPages() {
        return mPages;
    }

    public void setPages(int pPages) {
        mPages = pPages;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public void setAvailable(boolean pAvailable) {
        mAvailable = pAvailable;
    }

    @Override
    public String toString() {
        return mTitle;
    }
}
