package com.drasatia.swing.binding;

import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * The base of the bindings of a bean property to one of a fixed list of string choices. The
 * choices, the default value and the empty-value rule are those of a
 * {@link DefaultMultipleChoiceBindingConstraint}.
 *
 * @param <T> the type of the bean.
 */
public abstract class AbstractChoiceComponentBinding<T> extends DefaultBinding<T>
        implements MultiChoiceBindingConstraint<T> {

    private final String mProperty;

    private final DefaultMultipleChoiceBindingConstraint mConstraint;

    /**
     * @param pProperty the bean property.
     * @param pReadOnly <code>true</code> if the choice may not be changed.
     * @param pEmptyAllowed <code>true</code> if an empty value is valid.
     * @param pDefaultValue the default choice, or <code>null</code> for the first value.
     * @param pValues the choices.
     */
    protected AbstractChoiceComponentBinding(String pProperty, boolean pReadOnly, boolean pEmptyAllowed,
            String pDefaultValue, String... pValues) {
        mProperty = pProperty;
        mConstraint = new DefaultMultipleChoiceBindingConstraint(pEmptyAllowed, pDefaultValue, pValues);
        setReadOnly(pReadOnly);
    }

    @Override
    public List<String> getChoices() {
        return mConstraint.getChoices();
    }

    @Override
    public boolean isEmptyAllowed() {
        return mConstraint.isEmptyAllowed();
    }

    @Override
    public String getDefaultValue() {
        return mConstraint.getDefaultValue();
    }

    @Override
    public Binding<T> getBinding() {
        return this;
    }

    /**
     * @param pBean the bean.
     * @return the value of the bound property as a string, or <code>null</code>.
     * @throws Exception if the property cannot be read.
     */
    protected String readPropertyAsString(T pBean) throws Exception {
        return readProperty(pBean, mProperty);
    }

    @Override
    protected void writeImpl(T pBean) throws Exception {
        BeanUtils.setProperty(pBean, mProperty, getSelectedChoiceValue());
    }

    @Override
    protected boolean isValid() {
        return isValidValue(getSelectedChoiceValue());
    }

    /**
     * @return the choice selected in the component, or <code>null</code> if none.
     */
    protected abstract String getSelectedChoiceValue();
}
