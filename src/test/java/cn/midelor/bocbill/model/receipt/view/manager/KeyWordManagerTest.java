package cn.midelor.bocbill.model.receipt.view.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The collect keypad (J3): the operators it applies and its two-decimal rule. */
@RunWith(RobolectricTestRunner.class)
public class KeyWordManagerTest
{
    @Test
    public void keypadAppliesTheLastOperatorAndLimitsDecimals()
    {
        assertEquals(new BigDecimal("12.50"), KeyWordManager.calculate("2.50", new BigDecimal("10"), 101));
        assertEquals(new BigDecimal("7.50"), KeyWordManager.calculate("2.50", new BigDecimal("10"), 102));
        assertEquals(new BigDecimal("25.00"), KeyWordManager.calculate("2.50", new BigDecimal("10"), 103));
        assertEquals(19, KeyWordManager.getKeyWords().size());
        assertTrue(KeyWordManager.hasTooManyDecimals("1.25"));
        assertFalse(KeyWordManager.hasTooManyDecimals("1.2"));
        assertFalse(KeyWordManager.hasDecimalPoint(""));
    }
}
