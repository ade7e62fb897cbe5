/*
 * Wraps BooleanSetting's resolved value: a null result becomes nullReplacement, a result identical
 * to DEFAULT_VALUE becomes falseReplacement, and any other value, such as TRUE, passes through
 * unchanged.
 */
package com.soldanor.dispatch;

public class BooleanSettingWithDefaults extends BooleanSetting
{
    private final Boolean nullReplacement;
    private final Boolean falseReplacement;

    public BooleanSettingWithDefaults(String stKey, String strNameSpace, boolean stDefaultsToTrue, String stMustBeUsedInTheseModes, Boolean nullReplacement, Boolean falseReplacement) throws SettingException
    {
        super(stKey, strNameSpace, stDefaultsToTrue, stMustBeUsedInTheseModes);
        this.nullReplacement = nullReplacement;
        this.falseReplacement = falseReplacement;
    }

    @Override
    public Boolean resolveValue()
    {
        Boolean v = super.resolveValue();
        if (v == null)
        {
            // Either replacement may itself be null, and because the inherited isTrueValue and
            // isFalseValue call resolveValue, they see these replacements and map a null to false.
            return nullReplacement;
        }
        else if (v == DEFAULT_VALUE) // Note: this comparison is strict: only DEFAULT_VALUE is replaced
        {
            return falseReplacement;
        }
        else
        {
            return v;
        }
    }
}
