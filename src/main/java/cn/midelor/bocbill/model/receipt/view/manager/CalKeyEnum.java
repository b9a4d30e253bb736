/*
 * Declares calculator key constants, each given a value string and a second string; the
 * constructor stores neither, so only the constant names and ordinals carry meaning.
 */
package cn.midelor.bocbill.model.receipt.view.manager;

public enum CalKeyEnum
{
    ZERO("0", "0"), ONE("1", "0"), TWO("2", "0"), THREE("3", "0"), FOUR("4", "0"), FIVE("5", "0"), SIX("6", "0"), SEVEN("7", "0"), EIGHT("8", "0"), NINE("9", "0"), POINT(".", "0"),
    HUNDRED("100", "0"), DELETE("100", "0"), CLEAR("99", "0"), COMMIT("98", "0"), EQUAL("97", "0"), PLUS("101", "0"), SUBTRACT("102", "0"), MULTIPLY("103", "0");

    CalKeyEnum(String value, String emum)
    {
    }
}
