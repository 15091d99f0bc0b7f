package sfs3.patcher;

/**
 * If the Patcher is using a GUI the user can define his own graphical visualization by creating a working implementation of this interface.
 */
public interface IPatcherGUI
{
	/**
	 * Called with true once the run ends or aborts, so the user can close the window.
	 */
	public abstract void setExitButtonEnabled(boolean b);

	public abstract void onExitButtonClick();

	public abstract void trace(String msg);

}
