package com.soldanor.storage;

/**
 * Store of key names and values, with optional header and footer lines.
 */

public interface NameStore {

    /**
     * Returns the list of "key" names of the store.
     * <p>
     * @return an array of key names.
     */
    public String[] getKeys();

    /**
     * Returns the list of values of the store.
     * <p>
     * @return a list of values.
     */
    public String[] getValues();

    /**
     * Sets the list of "key" names.
     * <p>
     * @param keyNames the key names to use.
     */
    public void setKeys(String[] keyNames);

    /**
     * Optional headers common to the list.
     * @return the header lines.
     */
    public String[] getHeaders();
    /**
     * Optional footers common to the list.
     * @return the footer lines.
     */
    public String[] getFooters();

    /**
     * Sets the list of the values.
     * <p>
     * @param values A list of values.
     */
    public void setValues(String[] values);

    /**
     * Reloads the keys and values of the store.
     * <p>
     * @param retry whether another attempt is made.
     * 
     * @exception NoSuchMethodException thrown if the store cannot be reloaded.
     */
    public void refresh(boolean retry) throws NoSuchMethodException;
}
