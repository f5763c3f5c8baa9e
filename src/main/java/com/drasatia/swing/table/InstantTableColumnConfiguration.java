package com.drasatia.swing.table;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * InstantTableColumnConfiguration
 * <p>
 * This is a simple table column configuration where you just feed it a
 * bean class and each column is just a property in the bean.
 * <pre>
 *
 * <b>Prerequisites</b>
 * Each bean must conform the normal Java convention for getters and setters:
 *   Bean.getPropertyName
 *   Bean.setPropertyName
 *
 * Every property needs a getter; editable properties need a setter as well.
 * </pre>
 * The column definitions can have rich information in the entries as well.
 * <ul>
 *   <li>
 *     <i>Column header</i>
 *     If a column name is given after a <code>,</code>, that column header
 *     will then always be that value, and not automatically generated based
 *     on the name of the bean property.
 *   <li>
 *     <i>Write protecting the column</i>
 *     If a <code>-</code> is prepended to the column definition, the column
 *     will not allow to update the objects, and will thus be write protected.
 * </ul>
 * <code>
 * final TableColumnConfiguration<Student> conf =
 *     new InstantTableColumnConfiguration<Student>(
 *         Student.class,
 *         new String[] { "author", "-isbn,ISBN", "title" });
 * </code>
 *
 * @see   TableColumnConfiguration
 */
public class InstantTableColumnConfiguration<T> implements TableColumnConfiguration<T> {

    private final List<PropertyDescriptor> mPropertyDescriptors = new ArrayList<PropertyDescriptor>();
    private final String[] mColumnAliases;

    /**
     * Sets up a column configuration from a bean.
     *
     * If a property is prepended with '-' the property will be read-only.
     * A column header can be given after a ',' following the property name.
     *
     * @param pBeanType The type of the bean
     * @param pProperties The names of the columns, must be the same as the properties in the bean
     *                    syntax for property: [-]PROPERTYNAME[,NAME]
     */
    public InstantTableColumnConfiguration(final Class<? extends T> pBeanType, final String[] pProperties) {
        Validate.notNull(pBeanType, "Bean type may not be null");
        Validate.notNull(pProperties, "Properties array may not be null");
        Validate.notEmpty(pProperties, "You must specify at least one property to make a column set");

        mColumnAliases = new String[pProperties.length];

        for (int i = 0; i < pProperties.length; i++) {
            String property = pProperties[i];

            try {
                Validate.notNull(property, "Property in properties array may not be null");

                final boolean readOnly = property.charAt(0) == '-';

                if (readOnly) {
                    property = property.substring(1);
                }

                final int index = property.indexOf(',');

                if (index >= 0) {
                    mColumnAliases[i] = property.substring(index + 1);
                    property = property.substring(0, index);
                }

                final PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
                        property,
                        pBeanType,
                        "is" + StringUtils.capitalize(property),
                        (readOnly ? null : "set" + StringUtils.capitalize(property)));

                mPropertyDescriptors.add(propertyDescriptor);
            } catch (IntrospectionException e) {
                throw new IllegalArgumentException(String.format(
                        "Unable to create property accessor for property \"%s\"",
                        property), e);
            }
        }
    }

    @Override
    public boolean isEditable(final T pBean, final int pRowIndex, final int pColumnIndex) {
        return mPropertyDescriptors.get(pColumnIndex).getWriteMethod() != null;
    }

    @Override
    public String getColumnName(final int pColumnIndex) {
        final String alias = mColumnAliases[pColumnIndex];

        if (alias != null) {
            return alias;
        }

        final PropertyDescriptor propertyDescriptor = mPropertyDescriptors.get(pColumnIndex);

        return StringUtils.capitalize(propertyDescriptor.getName());
    }

    @Override
    public Class<?> getColumnClass(final int pColumnIndex) {
        return mPropertyDescriptors.get(pColumnIndex).getPropertyType();
    }

    @Override
    public Object getValue(final T pBean, final int pRowIndex, final int pColumnIndex) {
        final PropertyDescriptor propertyDescriptor = mPropertyDescriptors.get(pColumnIndex);

        try {
            return propertyDescriptor.getReadMethod().invoke(pBean);
        } catch (Exception e) {
            throw new RuntimeException(String.format(
                    "Unable to read property \"%s\" on bean %s",
                    propertyDescriptor.getName(),
                    pBean), e);
        }
    }

    @Override
    public void setValue(final T pBean, final Object pValue, final int pRowIndex, final int pColumnIndex) {
        final PropertyDescriptor propertyDescriptor = mPropertyDescriptors.get(pColumnIndex);

        try {
            propertyDescriptor.getWriteMethod().invoke(pBean, pValue);
        } catch (Exception e) {
            throw new RuntimeException(String.format(
                    "Unable to write property \"%s\" on bean %s using value %s",
                    propertyDescriptor.getName(),
                    pBean,
                    pValue), e);
        }
    }

    @Override
    public int getColumnCount() {
        return mPropertyDescriptors.size();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
