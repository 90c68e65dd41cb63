/*
 * Checks AppHelper's formula validation and evaluation on token lists built from space-separated
 * text, and that ProgressAnimationTask, run on its own thread, stops by itself and leaves its last
 * published value behind.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules a calculated column rests on: which formulas are accepted and how they are worked
 * out.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	// Tokens of a formula written with spaces between them: numbers are constants
	static ArrayList formula(String text) {
		ArrayList tokens = new ArrayList();
		// Empty text gives no tokens, because split would give one empty part, which the pattern
		// below would take as a constant.
		for (String part : text.isEmpty() ? new String[0] : text.split(" ")) {
			ColumnMath token = new ColumnMath();
			// The pattern also accepts commas, so "1,000" becomes a single constant token.
			boolean number = part.matches("[0-9.,]*");
			token.setType(number ? "constant" : "operator");
			token.setOperator(number ? "" : part);
			token.setOperandConstant(number ? part : "");
			token.setValue(part);
			tokens.add(token);
		}
		return tokens;
	}

	@Test
	public void formulaMustAlternateOperandsAndOperatorsWithBalancedParentheses() {
		for (String valid : new String[] { "", "2", "2 + 3", "( 2 + 3 ) x 4", "2 x ( 3 - ( 1 + 1 ) )" }) {
			assertTrue(valid, AppHelper.isValidFormula(formula(valid)));
		}
		for (String invalid : new String[] { "+ 2", "2 3", "2 + x 3", "( 2 + 3", "2 + ( )", "2 ( 3 )", "( 2 ) 3" }) {
			assertFalse(invalid, AppHelper.isValidFormula(formula(invalid)));
		}
	}

	@Test
	public void formulaWorksOutTimesAndDivideBeforePlusAndMinus() {
		assertEquals("14", AppHelper.evaluateFormula(formula("2 + 3 x 4")));
		assertEquals("26", AppHelper.evaluateFormula(formula("2 x 3 + 4 x 5")));
		assertEquals("62", AppHelper.evaluateFormula(formula("2 + 3 x 4 x 5")));
		// Division runs left to right: 8 / 2 / 2 is 2 and 1 x 3 is 3, so 10 - 2 + 3 gives 11.
		assertEquals("11", AppHelper.evaluateFormula(formula("10 - 8 / 2 / 2 + 1 x 3")));
		assertEquals("6", AppHelper.evaluateFormula(formula("2 x ( 3 + 1 ) - 6 / ( 1 + 2 )")));
		assertEquals("0.33333", AppHelper.evaluateFormula(formula("1 / 3")));
		assertEquals("1001", AppHelper.evaluateFormula(formula("1,000 + 1")));
	}

	@Test
	public void syncProgressAnimationEndsAtItsTarget() throws Exception {
		ProgressAnimationTask animation = new ProgressAnimationTask();
		final int[] published = { 0 };
		animation.controller = new IntValue() {
			public int getValue() { return 1; } // the step count, as SyncTask answers
			public void setValue(int value) { published[0] = value; }
		};
		animation.target = 1;
		Thread timer = new Thread(animation);
		timer.start();
		timer.join(5000);
		// Read before running is cleared, so a task still going after the five-second wait fails
		// the test instead of being stopped into passing.
		boolean stillRunning = timer.isAlive();
		animation.running = false;
		assertFalse(stillRunning);
		assertEquals(10, published[0]);
	}
}
