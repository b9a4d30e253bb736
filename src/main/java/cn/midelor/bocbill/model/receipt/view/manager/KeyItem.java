/*
 * Holds a key's numeric code and display label; the constructor's imageResource argument is not
 * stored.
 */
package cn.midelor.bocbill.model.receipt.view.manager;

public class KeyItem
{
    private int code;
    private String label;

    public KeyItem(int code, String name, int imageResource)
    {
        super();
        this.code = code;
        label = name;

    }

    public int getCode()
    {
        return code;
    }

    public String getLabel()
    {
        return label;
    }

}
