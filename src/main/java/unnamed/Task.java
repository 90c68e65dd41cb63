/*
 * Base type for work that subclasses run through execute().
 */
package unnamed;

public abstract class Task {

	public abstract void execute();

}
