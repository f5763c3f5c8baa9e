/*
 * Builds table column definitions from bean properties, where each column groups one or more
 * properties and reads and writes them together as a list. The constructor parses every definition
 * string into an array of property descriptors plus a parallel array of aliases, and stores them
 * in two lists that share a column index. The other methods look up a column by that index and use
 * reflection to call the bean's accessors. A column's read-only state comes from its definition
 * prefix, and its header is built from the aliases.
 */
package com.drasatia.swing.table;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * InstantListTableColumnConfiguration
 * <p>
 * Works just like {@link InstantTableColumnConfiguration} except that
 * one column may hold several bean properties. The value of a column
 * is a {@link List} of the property values.
 *
 * @see InstantTableColumnConfiguration
 */
public class InstantListTableColumnConfiguration<T> implements TableColumnConfiguration<T> {

    /**
     * Holds one descriptor array per column, in the same order as the definitions passed in. A
     * slot stays null when its part of the definition has no comma.
     */
    private final List<PropertyDescriptor[]> mPropertyDescriptors = new ArrayList<PropertyDescriptor[]>();
    /**
     * Runs parallel to mPropertyDescriptors: the alias array at column index c matches the
     * descriptor array at c, slot for slot.
     */
    private final List<String[]> mColumnAliases;
    
    /**
     * Sets up a column configuration from a bean.
     *
     * The properties shown in one column are separated by ':'.
     * Each property is given as PROPERTYNAME,ALIAS; a property without
     * an alias gets no accessor.
     * If a column is prepended with '-' its properties will be read-only.
     *
     * @param pBeanType The type of the bean
     * @param pProperties The column definitions,
     *                    syntax for a column: [-]PROPERTYNAME,ALIAS[:PROPERTYNAME,ALIAS...]
     */
    public InstantListTableColumnConfiguration(final Class<? extends T> pBeanType, final String[] pProperties) {
        Validate.notNull(pBeanType, "Bean type may not be null");
        Validate.notNull(pProperties, "Properties array may not be null");
        Validate.notEmpty(pProperties, "You must specify at least one property to make a column set");

        mColumnAliases = new ArrayList<String[]>();
        for (String property : pProperties) {
            try {
                Validate.notNull(property, "Property in properties array may not be null");
                // A leading '-' applies to every property in the column. It makes the descriptors
                // below get a null write method name, so they have no setter.
                final boolean readOnly = property.charAt(0) == '-';

                if (readOnly) {
                    property = property.substring(1);
                }

                // For example, "-name,Name:age,Age" becomes readOnly true and the parts
                // ["name,Name", "age,Age"].
                final String[] properties = property.split(":");
                final String[] propertiesValues = new String[properties.length];
                final String[] aliases = new String[properties.length];
                final PropertyDescriptor[] propertyDescriptors = new PropertyDescriptor[properties.length];

                for (int i = 0; i < properties.length; i++) {
                    final String propertyValue = properties[i];
                    final int index = propertyValue.indexOf(',');

                    // A part with no comma leaves both its alias slot and its descriptor slot
                    // null.
                    if (index >= 0) {
                        propertiesValues[i] = propertyValue.substring(0, index);
                        aliases[i] = propertyValue.substring(index + 1);
                        // Reassigning the loop variable makes the exception message below name the
                        // part that failed, not the whole definition.
                        property = propertiesValues[i];

                        // The read method name is "is" plus the capitalized property name, so
                        // "name" needs isName and, unless read-only, setName. An
                        // IntrospectionException is raised if these methods are missing on the
                        // bean type.
                        propertyDescriptors[i] = new PropertyDescriptor(
                                property,
                                pBeanType,
                                "is" + StringUtils.capitalize(property),
                                (readOnly ? null : "set" + StringUtils.capitalize(property)));
                    }
                }

                // Both lists are appended together, so the column index stays aligned across them.
                mPropertyDescriptors.add(propertyDescriptors);
                mColumnAliases.add(aliases);
            } catch (IntrospectionException e) {
                throw new IllegalArgumentException(String.format(
                        "Unable to create property accessor for property \"%s\"",
                        property), e);
            }
        }

    }

    @Override
    public boolean isEditable(final T pBean, final int pRowIndex, final int pColumnIndex) {
        // Only the first slot is checked. The '-' flag covers the whole column, so every non-null
        // descriptor in it has the same write state.
        final PropertyDescriptor first = mPropertyDescriptors.get(pColumnIndex)[0];
        return first != null && first.getWriteMethod() != null;
    }

    @Override
    public String getColumnName(final int pColumnIndex) {
        final String[] alias = mColumnAliases.get(pColumnIndex);
        // The aliases are joined with ':'. For example, ["Name", "Age"] gives "Name:Age", and a
        // null alias joins as empty text, giving ":Age".
        return alias != null ? StringUtils.join(alias, ':') : "";
    }

    @Override
    public Class getColumnClass(final int pColumnIndex) {
        // Every column reports List, whatever the types of the properties inside it.
        return List.class;
    }

    @Override
    public Object getValue(final T pBean, final int pRowIndex, final int pColumnIndex) {
        final PropertyDescriptor[] propertyDescriptors = mPropertyDescriptors.get(pColumnIndex);
        final List<Object> listValue = new ArrayList<Object>();

        for (final PropertyDescriptor propertyDescriptor : propertyDescriptors) {
            try {
                // Values are added in descriptor order. Any failure, including a null slot or a
                // missing read method, is wrapped with the bean in the message.
                listValue.add(propertyDescriptor.getReadMethod().invoke(pBean));
            } catch (Exception e) {
                if (propertyDescriptor == null) {
                    throw new RuntimeException(String.format(
                            "Unable to read property of bean %s (propertyDescriptor or propertyDescriptor.getReadMethod() is null)",
                            pBean), e);
                }
                throw new RuntimeException(String.format(
                        "Unable to read property \"%s\" on bean %s",
                        propertyDescriptor.getName(),
                        pBean), e);
            }
        }
        return listValue;
    }

    @Override
    public void setValue(final T pBean, final Object pValue, final int pRowIndex, final int pColumnIndex) {
        // The unchecked cast expects a List. Element i is written through descriptor i, so the
        // list needs at least as many elements as the column has properties; a shorter list throws
        // and the error is wrapped below.
        final List<Object> listValue = (List<Object>)pValue;
        final PropertyDescriptor[] propertyDescriptors = mPropertyDescriptors.get(pColumnIndex);

        for (int i = 0; i < propertyDescriptors.length; i++) {
            final PropertyDescriptor propertyDescriptor = propertyDescriptors[i];
            try {
                propertyDescriptor.getWriteMethod().invoke(pBean, listValue.get(i));
            } catch (Exception e) {
                if (propertyDescriptor == null) {
                    throw new RuntimeException(String.format(
                            "Got a null propertyDescriptor trying to write bean %s (does setters exist? Specify '-' in front of properties if not, ie '-title'",
                            pBean), e);    
                }
                
                throw new RuntimeException(String.format(
                        "Unable to write property \"%s\" on bean %s using value %s",
                        propertyDescriptor.getName(),
                        pBean,
                        pValue), e);
            }
        }
    }

    @Override
    public int getColumnCount() {
        // There is one column per definition string given to the constructor.
        return mPropertyDescriptors.size();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
