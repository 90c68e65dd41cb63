/*
 * Reacts to taps on the help index list by opening the Instruction screen for the tapped row.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorberia.c.Instruction;
import com.lorberia.c.Instructions;

/**
 * Opens the help section of the tapped row.
 */
public class InstructionsItemClickListener implements AdapterView.OnItemClickListener {
	final Instructions instructions;

	public InstructionsItemClickListener(Instructions instructions) {
		this.instructions = instructions;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the row position is passed, under the extra key position, and the Instructions
		// screen serves as the Context for the intent.
		instructions.startActivity(new Intent(instructions, Instruction.class).putExtra("position", position));
	}
}
