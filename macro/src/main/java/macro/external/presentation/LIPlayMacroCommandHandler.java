package macro.external.presentation;

import java.io.File;

import macro.editor.MacroPlayHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class LIPlayMacroCommandHandler extends MacroPlayHandler{


	public static final int JOBSTATUS_DONE = 0;
	public static final int JOBSTATUS_SLEEPING = 1;
	public static final int JOBSTATUS_SCHEDULED = 2;
	public static final int JOBSTATUS_RUNNING = 3;
	public static final int JOBSTATUS_AWAKE = 4;
	public static final int JOBSTATUS_ABOUTTORUN = 5;
	
	public static int getJobStatus(){
		return getJobState();
	}
	
	/**
	 * To access if a pause has been requested from outside
	 * @return boolean
	 */
	public static boolean isPause(){
		return isCancelRequested();
	}
	
	/**
	 * Add Listener for Cancel- or Close-Button
	 * @param listener CancelOrCloseMacroListener from LIPPlayMacroListenerInterfaces
	 */
	public static void addMacroListenerCancelProxy(LIPPlayMacroListenerInterfaces.CancelOrCloseMacroListener listener) {
		MacroPlayHandler.getInstance().addCancelListener(listener);
	}

	/**
	 * Remove Listener for Cancel- or Close-Button
	 * @param listener CancelOrCloseMacroListener from LIPPlayMacroListenerInterfaces
	 */
	public static void removeMacroListenerCancelProxy(LIPPlayMacroListenerInterfaces.CancelOrCloseMacroListener listener) {
		MacroPlayHandler.getInstance().removeCancelListener(listener);
	}

	
	@Override
	public File getImageDir() {
		return super.getImageDir();
	}

	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return super.execute(event);
	}

	/**
	 * For file interaction
	 * @param filePath String
	 */
	public static void repeatMacro(String filePath){
		playMacroFile(filePath);
	}
	
	/**
	 * To get current MacroName
	 * @return String MacroName
	 */
	public static String getMacroName(){
		return getSourceName();
	}
	
	/**
	 * To set if the finished-dialog should be shown
	 * @param continueMacro boolean
	 */
	public static void setShowFinishedDialog(boolean continueMacro){
		setReady(continueMacro);		
	}
	
	/**
	 * To get if a macro is running
	 * @return boolean, true if running
	 */
	public static boolean isRunning(){
		return isMacroRunning();
	}
	
	/**
	 * To cancel the macro
	 */
	public static void cancelMacro(boolean time){
		stopAndCleanUp(time);
	}
	
	/**
	 * To pause the macro
	 */
	public static void pauseMacro(){
		requestCancel();
	}
	
	/**
	 * When non-zero, AbstractCategoryPriorities counts its comparisons in MacroEditor.editCount
	 */
	public static int countingEnabled = 0;


}
