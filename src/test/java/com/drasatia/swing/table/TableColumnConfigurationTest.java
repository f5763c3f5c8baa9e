/*
 * Checks three column configurations against the same Book, titled Emma with 400 pages and
 * available. One is built from column objects, one is parsed from one property spec per column,
 * and one joins several properties into a single list column. Each test reads names, types and
 * values by column, then writes through setValue and checks the bean. In getValue, isEditable and
 * setValue the last index picks the column.
 */
package com.drasatia.swing.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TableColumnConfigurationTest {

    /**
     * JUnit makes a new test instance for each test method, so every test starts from this
     * unchanged bean even though the tests rename it.
     */
    private final Book mBook = new Book("Emma", 400, true);

    @Test
    public void defaultConfigurationUsesItsColumns() {
        DefaultTableColumnConfiguration<Book> config = new DefaultTableColumnConfiguration<Book>();
        config.addColumn(new AbstractTableColumn<Book>() {
            @Override public String getName() {
                return "Title";
            }

            @Override public Class<?> getType() {
                return String.class;
            }

            @Override public boolean isEditable() {
                return true;
            }

            @Override public Object getValue(Book pBean) {
                return pBean.getTitle();
            }

            @Override public void setValue(Book pBean, Object pValue) {
                pBean.setTitle((String) pValue);
            }
        });
        // Overrides only the type and the value, so the expected name "Col #01" and the read-only
        // state of column 1 come from the defaults of AbstractTableColumn.
        config.addColumn(new AbstractTableColumn<Book>() {
            @Override public Class<?> getType() {
                return Integer.class;
            }

            @Override public Object getValue(Book pBean) {
                return pBean.getPages();
            }
        });
        assertEquals(2, config.getColumnCount());
        assertEquals("Title", config.getColumnName(0));
        assertEquals("Col #01", config.getColumnName(1));
        assertEquals(Integer.class, config.getColumnClass(1));
        assertEquals(400, config.getValue(mBook, 0, 1));
        assertTrue(config.isEditable(mBook, 0, 0));
        assertFalse(config.isEditable(mBook, 0, 1));
        config.setValue(mBook, "Persuasion", 0, 0);
        assertEquals("Persuasion", mBook.getTitle());
    }

    @Test
    public void instantConfigurationParsesSpecs() {
        // Each spec names a property, optionally with a leading minus and a column name after a
        // comma. The assertions expect "title" to give the header "Title", "-pages,Page count" to
        // be read-only with the primitive type int, and "available" to give a boxed value.
        InstantTableColumnConfiguration<Book> config = new InstantTableColumnConfiguration<Book>(Book.class,
                new String[] {"title", "-pages,Page count", "available"});
        assertEquals(3, config.getColumnCount());
        assertEquals("Title", config.getColumnName(0));
        assertEquals("Page count", config.getColumnName(1));
        assertEquals(int.class, config.getColumnClass(1));
        assertEquals(Boolean.TRUE, config.getValue(mBook, 0, 2));
        assertTrue(config.isEditable(mBook, 0, 0));
        assertFalse(config.isEditable(mBook, 0, 1));
        config.setValue(mBook, "Persuasion", 0, 0);
        assertEquals("Persuasion", mBook.getTitle());
        // Writing the minus-marked column must throw and leave the page count at 400, so a refused
        // write changes nothing.
        try {
            config.setValue(mBook, 10, 0, 1);
            fail("read-only column written");
        } catch (RuntimeException expected) {
            assertEquals(400, mBook.getPages());
        }
    }

    @Test
    public void instantConfigurationRefusesUnknownProperty() {
        try {
            // Book has no author getter, so the constructor is expected to reject the spec.
            new InstantTableColumnConfiguration<Book>(Book.class, new String[] {"author"});
            fail("unknown property");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void instantListConfigurationJoinsPropertiesInOneColumn() {
        // A colon joins several property specs into one column: the header is their names joined
        // with the same colon, the type is List, and the value lists each property in spec order,
        // here Emma then 400.
        InstantListTableColumnConfiguration<Book> config = new InstantListTableColumnConfiguration<Book>(Book.class,
                new String[] {"title,Title:pages,Pages", "-available,Available"});
        assertEquals(2, config.getColumnCount());
        assertEquals("Title:Pages", config.getColumnName(0));
        assertEquals(List.class, config.getColumnClass(0));
        assertEquals(Arrays.asList("Emma", 400), config.getValue(mBook, 0, 0));
        assertTrue(config.isEditable(mBook, 0, 0));
        assertFalse(config.isEditable(mBook, 0, 1));
        // Writing the joined column takes a list in the same order and sets each property from its
        // element.
        config.setValue(mBook, Arrays.<Object>asList("Persuasion", 250), 0, 0);
        assertEquals("Persuasion", mBook.getTitle());
        assertEquals(250, mBook.getPages());
    }
}
