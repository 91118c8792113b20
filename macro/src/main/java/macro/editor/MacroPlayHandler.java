/*
 * Plays back a macro file by turning its stored commands into Eclipse ExecutionEvents and running
 * them as jobs. execute reads the event parameters, and prepareEvents loads the macro through EMF
 * and fills pendingEvents: once per matching image file when no project is given, or once with the
 * project otherwise. A PlayMacroDialog then shows the events, and startPlayback (or the static
 * playMacroFile) calls scheduleEvents. scheduleEvents schedules each event as a job on one shared
 * ScheduleRule, followed by a MacroPlayJob whose listener copies its state into jobState. Most
 * state is static and shared; the static methods reach the last constructed handler through
 * instance, so a handler must exist before they run. stopAndCleanUp resets that state and, when
 * confirmed, deletes the projects recorded in statusMap.
 */
package macro.editor;

import com.kapelan.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.kapelan.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.kapelan.labimage.core.diagram.external.device.LIHelperDevices;
import com.kapelan.labimage.core.diagram.external.rcp.commandhandlers.LIDeleteProject;
import com.kapelan.labimage.core.helper.external.LIHelperPlatform;
import com.kapelan.labimage.core.helper.external.LIHelperUadm;
import com.kapelan.labimage.core.logging.external.LILog;
import com.kapelan.labimage.core.logging.external.glp.LIGlpObject;
import com.kapelan.labimage.core.model.datamodelDevices.DeviceInstance;
import com.kapelan.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.kapelan.labimage.core.model.datamodelDevices.ExtendedImage;
import com.kapelan.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.kapelan.labimage.core.model.datamodelProject.Folder;
import com.kapelan.labimage.core.model.datamodelProject.Project;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.MacroPackage;
import macro.editor.dialogs.PlayMacroDialog;
import macro.editor.jobs.CommandExecutionJob;
import macro.editor.jobs.CommandJob;
import macro.editor.jobs.MacroPlayJob;
import macro.editor.jobs.ScheduleRule;
import macro.external.Messages;
import macro.external.presentation.LIPPlayMacroListenerInterfaces.CancelOrCloseMacroListener;
import macro.external.presentation.LIPlayMacroCommandHandler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * This handler is used to run/execute commands from a macro file.
 */
public class MacroPlayHandler extends AbstractHandler
{
	/**
	 * Events waiting to run. execute and playMacroFile create a new list, prepareEvents appends to
	 * it, scheduleEvents takes events from the front until it is empty, and stopAndCleanUp clears
	 * it.
	 */
	public static ArrayList<ExecutionEvent> pendingEvents;

	/**
	 * Guard for stopAndCleanUp: the first call sets it to true and later calls return right after
	 * the reset. scheduleEvents sets it back to false.
	 */
	public static boolean running;
	/**
	 * Set by requestCancel and cleared when scheduleEvents starts a new playback. This class only
	 * reads it through isCancelRequested.
	 */
	public static boolean cancelRequested;
	/**
	 * False while playMacroFile prepares a macro. reset and the static initializer set it to true.
	 */
	private static boolean ready;
	/**
	 * Keys that are Projects are the projects a confirmed stopAndCleanUp deletes; keys of any
	 * other type are ignored. The map is cleared after a confirmed stop unless the delete run
	 * throws.
	 */
	public static HashMap<Object, IStatus> statusMap;
	/**
	 * File name of the macro being played. prepareEvents sets it only while it is empty, so the
	 * first name stays until reset empties it again.
	 */
	private static String sourceName;
	/**
	 * Image file or directory for the current preparation. The token replacers read it, and
	 * prepareEvents clears it once the macro file has been handled.
	 */
	private File imageDir;
	/**
	 * Filled in the constructor and applied by replaceTokens in the order they were added.
	 */
	private final ArrayList<TokenReplacer> replacers = new ArrayList<TokenReplacer>();
	private final ArrayList<CancelOrCloseMacroListener> cancelListeners = new ArrayList<CancelOrCloseMacroListener>();
	/**
	 * Files that prepareEvents and expandName index by imageNameIndex; null when no image
	 * directory was given.
	 */
	private File[] imageFiles;
	private static boolean macroRunning;
	/**
	 * Set by resolveFolder when it saves a new folder. stopAndCleanUp then deletes the projects by
	 * folder instead of one by one.
	 */
	static boolean folderCreated;
	/**
	 * Created anew on each execute and attached as listener to every scheduled job. startPlayback
	 * relies on execute having created it.
	 */
	private PlayMacroDialog playDialog;
	/**
	 * Read from the event parameters; when true, resolveFolder builds and persists a folder for
	 * the projects.
	 */
	private boolean createFolder;
	private static MacroPlayJob playJob;
	private static MacroPlayHandler instance;

	/**
	 * Holds one of the LIPlayMacroCommandHandler JOBSTATUS values, updated by the listener on
	 * playJob.
	 */
	static int jobState;
	private static Project currentProject;
	/**
	 * Folder path computed once per execute run, so that all images of that run share one folder.
	 * playMacroFile passes it on as the folder name.
	 */
	private String folderPath = null;

	private static LILog log;
	/**
	 * When set, a folder-based clean-up also deletes the collected projects one by one.
	 */
	public static boolean verbose;
	/**
	 * Table of parameter ids, command ids and patterns, built in the static initializer and
	 * referenced by index throughout.
	 */
	private static final String[] strings;
	
	/**
	 * Pairs a pattern with the text that replaces it. replaceTokens builds a regex around
	 * getPattern and, when it finds a match, substitutes the result of getMatch. getMatch receives
	 * the whole text, but none of the subclasses here use it.
	 */
	abstract class TokenReplacer
	{
		private final String pattern;

		public TokenReplacer(String pattern)
		{
			this.pattern = pattern;
		}

		public String getPattern()
		{
			return pattern;
		}

		public abstract String getMatch(String match);

	}

	/**
	 * Supplies the current date and time in the default locale, with a SHORT date and a MEDIUM
	 * time.
	 */
	class DateTokenReplacer extends TokenReplacer
	{
		public DateTokenReplacer(String pattern)
		{
			super(pattern);
		}

		@Override
		public String getMatch(String match)
		{
			return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault()).format(new Date()).replaceAll("", "");
		}

	}

	/**
	 * Supplies the absolute image directory, or the parent folder when imageDir names a file (for
	 * example /data/scan.tif gives /data). Supplies an empty string when there is no imageDir.
	 */
	class ImageDirPathReplacer extends TokenReplacer
	{
		public ImageDirPathReplacer(String pattern)
		{
			super(pattern);
		}

		@Override
		public String getMatch(String match)
		{
			if (getImageDir() != null)
			{
				File dir = getImageDir().getAbsoluteFile();
				if (dir.isDirectory())
				{
					return getImageDir().getAbsolutePath();
				}
				else
				{
					return dir.getParent();
				}
			}
			else
			{
				return new String();
			}
		}
	}

	/**
	 * Same choice as ImageDirPathReplacer, but yields only the folder name (for /data/scan.tif
	 * this is data). Falls back to a message text when there is no imageDir.
	 */
	class ImageDirNameReplacer extends TokenReplacer
	{
		public ImageDirNameReplacer(String pattern)
		{
			super(pattern);
		}

		@Override
		public String getMatch(String match)
		{
			if (getImageDir() != null)
			{
				File dir = getImageDir().getAbsoluteFile();
				if (dir.isDirectory())
				{
					return getImageDir().getName();
				}
				else
				{
					return dir.getParentFile().getName();
				}
			}
			else
			{
				return Messages.PlayMacroCommandHandler_1;
			}
		}
	}

	/**
	 * Uses the static current project, so the result depends on the last setCurrentProject call.
	 */
	class ProjectNameReplacer extends TokenReplacer
	{
		public ProjectNameReplacer(String pattern)
		{
			super(pattern);
		}

		@Override
		public String getMatch(String match)
		{
			return MacroPlayHandler.getCurrentProject() != null ? MacroPlayHandler.getCurrentProject().getName() : Messages.PlayMacroCommandHandler_1;
		}
	}

	class MacroFileNameReplacer extends TokenReplacer
	{
		public MacroFileNameReplacer(String pattern)
		{
			super(pattern);
		}

		@Override
		public String getMatch(String match)
		{
			return MacroPlayHandler.getSourceName();
		}
	}

	/**
	 * Registers the five token replacers with patterns from the table and publishes this handler
	 * as the shared instance that the static methods use.
	 */
	public MacroPlayHandler()
	{
		replacers.add(new ImageDirPathReplacer(strings[31]));
		replacers.add(new ImageDirNameReplacer(strings[29]));
		replacers.add(new DateTokenReplacer(strings[28]));
		replacers.add(new MacroFileNameReplacer(strings[27]));
		replacers.add(new ProjectNameReplacer(strings[30]));
		instance = this;

	}

	/**
	 * After disposal getInstance returns null until a new handler is constructed.
	 */
	@Override
	public void dispose()
	{
		instance = null;
		super.dispose();
	}

	public static boolean isCancelRequested()
	{
		return cancelRequested;
	}

	public static int getJobState()
	{
		return jobState;
	}

	public static String getSourceName()
	{
		return sourceName;
	}

	public static Project getCurrentProject()
	{
		return currentProject;
	}

	public static void setCurrentProject(Project project)
	{
		currentProject = project;
	}

	public File getImageDir()
	{
		return imageDir;
	}

	/**
	 * the command has been executed, so extract the needed information
	 * from the application context.
	 */
	public Object execute(final ExecutionEvent event) throws ExecutionException
	{
		// Resets per-run state so nothing carries over from an earlier run. Clearing folderPath
		// makes resolveFolder compute a new folder.
		cancelListeners.clear();
		MacroPlayHandler.pendingEvents = new ArrayList<ExecutionEvent>();
		folderPath = null;
		createFolder = false;
		String path = event.getParameter(strings[33]);
		String imageDir = event.getParameter(strings[3]);
		String deviceName = event.getParameter(strings[32]);
		String macroFolderName = event.getParameter(strings[34]);
		String deviceType = event.getParameter(strings[19]);
		// The project is read from the raw parameter map because it is an object, not a string
		// parameter.
		Project proj = (Project) event.getParameters().get(strings[2]);
		if (event.getParameters().containsKey(strings[35]))
		{
			// The stored value must be a Boolean; a null value would throw a NullPointerException
			// when unboxed.
			createFolder = (Boolean) event.getParameters().get(strings[35]);
		}
		prepareEvents(path, imageDir, deviceName, macroFolderName, deviceType, proj);
		// The dialog opens only if events were produced, so a missing macro file or no matching
		// images leaves it closed.
		playDialog = new PlayMacroDialog(LIHelperPlatform.getDisplay().getActiveShell());
		if (playDialog != null && pendingEvents != null && !pendingEvents.isEmpty())
		{
			playDialog.setEvents(pendingEvents);
			playDialog.open();
		}
		return null;
	}

	/**
	 * Turns every pending event into a job, in list order, then appends the MacroPlayJob. Every
	 * job gets the same ScheduleRule instance and the dialog as listener.
	 */
	public void scheduleEvents()
	{
		if (pendingEvents == null)
		{
			return;
		}
		ScheduleRule rule = new ScheduleRule();
		running = false;
		cancelRequested = false;
		MacroPlayHandler.macroRunning = true;
		while (!pendingEvents.isEmpty())
		{
			ExecutionEvent event = pendingEvents.remove(0);
			// Events for the command id in table entry 26 run as a CommandJob; every other event
			// runs as a CommandExecutionJob.
			if (event.getCommand().getId().equals(strings[26]))
			{
				CommandJob job = new CommandJob(event);
				if (playDialog != null)
				{
					job.addJobChangeListener(playDialog);
				}
				job.setRule(rule);
				job.schedule();
				continue;
			}
			try
			{
				// getName throws NotDefinedException for an undefined command; that event is then
				// dropped and the loop goes on with the rest.
				CommandExecutionJob execJob = new CommandExecutionJob(event, event.getCommand().getName());
				execJob.setRule(rule);
				if (playDialog != null)
				{
					execJob.addJobChangeListener(playDialog);
				}
				execJob.schedule();
			}
			catch (NotDefinedException e)
			{
				e.printStackTrace();
			}
		}

		playJob = new MacroPlayJob(sourceName);
		playJob.setRule(rule);
		if (playDialog != null)
		{
			playJob.addJobChangeListener(playDialog);
		}
		// Copies each lifecycle change of the play job into jobState, so getJobState can be polled
		// from elsewhere.
		playJob.addJobChangeListener(new IJobChangeListener()
		{

			public void sleeping(IJobChangeEvent event)
			{
				jobState = LIPlayMacroCommandHandler.JOBSTATUS_SLEEPING;

			}

			public void scheduled(IJobChangeEvent event)
			{
				jobState = LIPlayMacroCommandHandler.JOBSTATUS_SCHEDULED;

			}

			public void running(IJobChangeEvent event)
			{
				jobState = LIPlayMacroCommandHandler.JOBSTATUS_RUNNING;

			}

			public void done(IJobChangeEvent event)
			{
				jobState = LIPlayMacroCommandHandler.JOBSTATUS_DONE;

			}

			public void awake(IJobChangeEvent event)
			{
				jobState = LIPlayMacroCommandHandler.JOBSTATUS_AWAKE;

			}

			public void aboutToRun(IJobChangeEvent event)
			{
				jobState = LIPlayMacroCommandHandler.JOBSTATUS_ABOUTTORUN;

			}
		});
		playJob.schedule();

	}

	/**
	 * Clears the static run state and marks the handler ready. pendingEvents and statusMap are
	 * left untouched; stopAndCleanUp handles those.
	 */
	public static void reset()
	{
		sourceName = new String();
		playJob = null;
		currentProject = null;
		setReady(true);
		macroRunning = false;
	}

	/**
	 * Writes a GLP log entry first, then schedules the events and tells the dialog that playback
	 * began.
	 */
	public void startPlayback()
	{
		log.glpAction(new LIGlpObject(30, new String(), Messages.PlayMacroCommandHandler_0, LIHelperPlatform.getResourceString(strings[23],
				strings[22]), new String[]
		{}, LILog.getProjectId(), LILog.getSchemaId()));
		scheduleEvents();
		playDialog.onPlaybackStarted();
	}

	/**
	 * Returns the Project keys of statusMap, in the map's iteration order.
	 */
	private static ArrayList<Project> collectOpenProjects()
	{
		ArrayList<Project> projList = new ArrayList<Project>();
		Iterator<Object> iterator = statusMap.keySet().iterator();
		while (iterator.hasNext())
		{
			Object obj = iterator.next();

			if (obj instanceof Project)
			{
				projList.add((Project) obj);
			}
		}

		return projList;
	}

	private static void deleteProjects(ArrayList<Project> projList, IProgressMonitor monitor)
	{
		// delete or disable the given projects
		LIDeleteProject deletePr = new LIDeleteProject();
		deletePr.deleteOrDisableProject(projList.toArray(), monitor, null);
	}

	/**
	 * Runs two row queries with folderName as the only bound value and hands both result lists
	 * together to deleteOrDisableProject.
	 */
	private static void deleteProjectsForFolder(String folderName, IProgressMonitor monitor)
	{
		// collect the rows of both queries for this folder
		List rows = LIPersistenceUtilityRegistry.getInstance()
				.getPersistenceUtility(strings[9])
				.getRows(strings[13], strings[12], new String[]
				{ strings[11], }, new Object[]
				{ folderName, });
		List rows1 = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[9])
				.getRows(strings[10], strings[14], new String[]
				{ strings[15], }, new Object[]
				{ folderName, });
		List projList = new ArrayList();
		projList.addAll(rows);
		projList.addAll(rows1);
		// delete all
		LIDeleteProject deletePr = new LIDeleteProject();
		deletePr.deleteOrDisableProject(projList.toArray(), monitor, null);

	}

	/**
	 * For each project, closes the first editor on the active page that shows a project with the
	 * same id, without saving, then moves on to the next project.
	 */
	private static void closeEditorsOf(ArrayList<Project> projList)
	{
		IEditorReference refs[] = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		for (int i = 0; i < projList.size(); i++)
		{
			for (int j = 0; j < refs.length; j++)
			{
				IEditorPart part = refs[j].getEditor(false);
				if (part instanceof LIDiagramEditor)
				{
					Project proj = ((LIDiagramEditor) part).getProject();
					if (projList.get(i).getId() == proj.getId())
					{
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(part, false);
						break;
					}
				}
			}
		}

	}

	/**
	 * Always resets the state, notifies and drops the cancel listeners, and empties pendingEvents.
	 * Only the first call until scheduleEvents runs again goes further, and only with confirm does
	 * it ask the user and delete projects.
	 */
	public static void stopAndCleanUp(boolean confirm)
	{
		reset();
		notifyCancelListeners();

		if (pendingEvents != null)
		{
			pendingEvents.clear();
		}
		if (running)
		{
			return;
		}
		else
		{
			running = true;
		}
		String message = Messages.PlayMacroCommandHandler_8;
		if (confirm)
		{
			// When confirming, the error text comes before the usual question.
			message = Messages.PlayMacroCommandHandler_MacroErrorText + Messages.PlayMacroCommandHandler_8;
		}
		if (confirm)
		{
			if (MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.PlayMacroCommandHandler_7, message))
			{
				// create a runnable that deletes the projects of the status map
				final ArrayList<Project> projList = collectOpenProjects();
				// close the editors of the opened projects
				closeEditorsOf(projList);
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
				try
				{
					// Runs in a forked thread and cannot be cancelled. The monitor is sized by the
					// project count.
					dialog.run(true, false, new IRunnableWithProgress()
					{

						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
						{

							monitor.beginTask(Messages.PlayMacroCommandHandler_9, projList.size());
							// When this run created a folder, deletion goes by the folder path of
							// the first project. Otherwise each collected project is deleted.
							if (folderCreated && projList.size() > 0 && projList.get(0) != null)
							{
								deleteProjectsForFolder(projList.get(0).getPath(), monitor);
								if (verbose)
								{
									deleteProjects(projList, monitor);
								}
							}
							else
							{
								deleteProjects(projList, monitor);
							}
							monitor.done();

						}
					});
				}
				catch (InvocationTargetException e)
				{

					e.printStackTrace();
					// the projects stay in the status map, so that a later clean-up deletes them
					return;
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					return;
				}
			}
			// Reached after a "no" answer or after a deletion run that completed.
			if (statusMap != null)
			{
				statusMap.clear();
			}
		}
		return;
	}

	/**
	 * Calls every registered listener once and then drops them all, so each listener is notified
	 * only once. getInstance must not be null here.
	 */
	public static void notifyCancelListeners()
	{
		ArrayList<CancelOrCloseMacroListener> listeners = MacroPlayHandler.getInstance().cancelListeners;
		for (int i = 0; i < listeners.size(); i++)
		{
			listeners.get(i).updateCancelOrCloseMacro();
		}
		MacroPlayHandler.getInstance().cancelListeners.clear();
	}

	public static void requestCancel()
	{
		cancelRequested = true;
	}

	/**
	 * Compares trimmed and lower-cased text. Callers pass the extension with its dot (for example
	 * ".TIF" from "scan.TIF"), so only list entries written with a leading dot match.
	 */
	private boolean isSupportedExtension(String extension)
	{
		for (Iterator iterator = LIHelperDevices.getFileExtensions().iterator(); iterator.hasNext();)
		{
			String ext = (String) iterator.next();

			if (ext.toLowerCase().trim().equals("" + extension.toLowerCase().trim()))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds pendingEvents from the macro file at path, with token values and image files taken
	 * from the arguments. When the file does not exist, no events are added.
	 */
	private void prepareEvents(final String path, String imageDir, String deviceName, String macroFolderName, String deviceType, Project proj)
	{
		folderCreated = false;
		File file = new File(path);
		if (imageDir != null && !imageDir.isEmpty())
		{
			this.imageDir = new File(imageDir);
			// A directory yields its plain files, skipping subfolders; a single file yields a
			// one-element array.
			this.imageFiles = this.imageDir.isDirectory() ? this.imageDir.listFiles(new FileFilter()
			{

				public boolean accept(File pathname)
				{
					return pathname.isFile();
				}
			}) : new File[]
			{ this.imageDir };
		}
		else if (proj != null && !proj.getImageStack().isEmpty())
		{
			// With a project and no image directory, imageDir becomes the folder of the first
			// image, provided it comes from a file device. imageFiles stays unset.
			DeviceInstance device = ((ExtendedImage) proj.getImageStack().get(0)).getDeviceInstance();
			if (device instanceof DeviceInstanceFile)
			{
				this.imageDir = new File(((DeviceInstanceFile) device).getPath()).getParentFile();
			}
		}
		if (sourceName.isEmpty())
		{
			sourceName = file.getName();
		}
		ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
		// A missing file or an empty resource gives an empty command list instead of null, so the
		// loops below can run safely.
		Macro macro = file.exists() ? loadMacro(file.getAbsolutePath()) : null;
		EList<Command> commands = macro != null ? macro.getCommands() : ECollections.<Command> emptyEList();
		if (proj != null)
		{
			setCurrentProject(proj);
		}

		if (file.exists())
		{

			// without a project, run the commands once for every image file
			if (proj == null)
			{
				// Base names already used. Of two files such as scan.tif and scan.png, only the
				// first one found produces events.
				List<String> fileNames = new ArrayList<String>();
				for (int imageNameIndex = 0; this.imageFiles != null && imageNameIndex < this.imageFiles.length; imageNameIndex++)
				{
					String imageName = this.imageFiles[imageNameIndex].getName().lastIndexOf('.') != -1
							? this.imageFiles[imageNameIndex].getName().substring(0, this.imageFiles[imageNameIndex].getName().lastIndexOf('.'))
							: this.imageFiles[imageNameIndex].getName();
					// A file qualifies only when the macro has commands, its name has a dot that
					// is not the last character, the extension is supported, and the base name is
					// new. For example, "scan.tif" passes, while "scan." and "README" are skipped.
					if (commands.size() > 0
							&& this.imageFiles[imageNameIndex].getName().lastIndexOf('.') != -1
							&& this.imageFiles[imageNameIndex].getName().lastIndexOf('.') != this.imageFiles[imageNameIndex].getName().length() - 1
							&& isSupportedExtension(this.imageFiles[imageNameIndex].getName().substring(this.imageFiles[imageNameIndex].getName().lastIndexOf('.')))
							&& !fileNames.contains(imageName))
					{
						fileNames.add(imageName);
						for (int j = 0; j < commands.size(); j++)
						{
							final Command curCommand = commands.get(j);
							String commandId = curCommand.getId();
							final EList<CommandParameter> parameters = curCommand.getParameters();
							org.eclipse.core.commands.Command command = commandService.getCommand(commandId);
							Map paramMap = new HashMap();
							// Every parameter map starts with the key in table entry 0 mapped to
							// null.
							paramMap.put(strings[0], null);

							if (command.getId().equals(strings[1]))
							{
								try
								{
									// The command with the id in table entry 1 gets its parameters
									// from buildParameterMap plus the absolute image path. If that
									// throws, only this command is skipped for this image.
									paramMap = buildParameterMap(parameters, deviceName, macroFolderName, deviceType, imageNameIndex);
									paramMap.put(strings[3], this.imageFiles[imageNameIndex].getAbsolutePath());
								}
								catch (Exception e)
								{
									e.printStackTrace();
									continue;
								}
							}
							else
							{
								for (int k = 0; k < parameters.size(); k++)
								{
									CommandParameter param = parameters.get(k);
									// Every other command passes each macro parameter through
									// replaceTokens.
									paramMap.put(param.getId(), replaceTokens(param.getValue()));
								}

							}

							// The event has no trigger and no application context; the job that
							// runs it later receives only the command and parameter map.
							ExecutionEvent event = new ExecutionEvent(command, paramMap, null, null);
							pendingEvents.add(event);
						}
					}
				}

			}
			else
			{
				for (int i = 0; i < commands.size(); i++)
				{
					Map paramMap = new HashMap();
					paramMap.put(strings[0], null);
					final Command curCommand = commands.get(i);
					String curCommandId = curCommand.getId();
					final EList<CommandParameter> parameters = curCommand.getParameters();
					org.eclipse.core.commands.Command command = commandService.getCommand(curCommandId);
					// With a project, the command with the id in table entry 1 receives the
					// project itself, and its macro parameters are not copied.
					if (command.getId().equals(strings[1]))
					{
						try
						{
							paramMap.put(strings[2], proj);

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						for (int l = 0; l < parameters.size(); l++)
						{
							CommandParameter param = parameters.get(l);
							paramMap.put(param.getId(), replaceTokens(param.getValue()));
						}

					}

					ExecutionEvent event = new ExecutionEvent(command, paramMap, null, null);
					pendingEvents.add(event);
				}

			}
			// Cleared so the next preparation does not reuse this run's images. This only happens
			// when the macro file existed.
			this.imageDir = null;
			this.imageFiles = null;
		}
	}

	/**
	 * Picks four known parameters by id. A non-null deviceName or deviceType argument overrides
	 * the macro value, and a later duplicate id overwrites an earlier one. Then it expands the
	 * name, resolves type and folder, and adds the current user.
	 */
	private HashMap<String, Object> buildParameterMap(EList<CommandParameter> paramList, String deviceName, String macroFolderName, String deviceType, int imageNameIndex)
	{
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		String tempName = new String();
		String tempDeviceType = new String();
		String convertedProjType = new String();
		String newTypeName = new String();
		String projPath = new String();
		for (int i = 0; i < paramList.size(); i++)
		{
			if (paramList.get(i).getId().equals(strings[20]))
			{
				tempName = deviceName == null ? paramList.get(i).getValue() : deviceName;
			}
			else if (paramList.get(i).getId().equals(strings[19]))
			{
				tempDeviceType = deviceType == null ? paramList.get(i).getValue() : deviceType;
			}
			else if (paramList.get(i).getId().equals(strings[18]))
			{
				newTypeName = paramList.get(i).getValue();
				convertedProjType = paramList.get(i).getValue();
			}
			else if (paramList.get(i).getId().equals(strings[17]))
			{
				projPath = paramList.get(i).getValue();
			}
		}

		tempName = expandName(tempName, imageNameIndex);
		// convert the name of the project type if needed
		if (newTypeName.equals(convertedProjType))
		{
			newTypeName = resolveProjectType(newTypeName);
		}
		// resolve folder name
		projPath = resolveFolder(newTypeName, macroFolderName, projPath);
		paramMap.put(strings[20], tempName);
		paramMap.put(strings[19], tempDeviceType);
		paramMap.put(strings[18], newTypeName);
		paramMap.put(strings[17], projPath);
		paramMap.put(strings[21], LIHelperUadm.getUser());
		return paramMap;
	}

	/**
	 * Replaces the known tokens in the given text.
	 */
	private String replaceTokens(String text)
	{
		if (text.contains(""))
		{
			// For each replacer in order, builds a regex from table entry 25 and the pattern; on a
			// match, replaces every match with the replacer's text, with the regex from table
			// entry 24 removed from both that text and the result.
			for (int i = 0; i < replacers.size(); i++)
			{
				TokenReplacer replacer = replacers.get(i);
				String pattern = replacer.getPattern();
				Pattern ptr = Pattern.compile(strings[25] + pattern + "");
				Matcher m = ptr.matcher(text);
				if (m.find())
				{
					String t = replacer.getMatch(text);
					text = m.replaceAll(t.replaceAll(strings[24], "")).replaceAll(strings[24], "");
				}
			}

		}
		return text;
	}

	/**
	 * With createFolder, the folder path is built once per run from the project type, optional
	 * folder name and token-expanded path. A folder is saved only when the query finds none, and
	 * the cached path is returned for every later image. Without createFolder, the result is just
	 * the type plus the optional folder name, and resolvedPath is ignored.
	 */
	private String resolveFolder(String projectType, String folderName, String resolvedPath)
	{
		if (createFolder)
		{
			if (folderPath == null)
			{
				folderPath = replaceTokens(resolvedPath);
				if (folderName != null && !folderName.isEmpty())
				{
					folderPath = projectType + folderName + "" + folderPath;
				}
				else
				{
					folderPath = projectType + "" + folderPath;
				}
				// see if the folder already exists
				List folders = LIPersistenceUtilityRegistry.getInstance()
						.getPersistenceUtility(strings[9])
						.getRows(strings[13], strings[12], new String[]
						{ strings[11], }, new Object[]
						{ folderPath, });
				if (folders.isEmpty())
				{
					Folder f = DatamodelProjectFactory.eINSTANCE.createFolder();
					f.setName(folderPath);
					folderCreated = true;
					LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[9]).save(f);
				}
			}
			return folderPath;
		}
		else
		{
			if (folderName != null && !folderName.isEmpty())
			{
				return projectType + folderName;
			}
			else
			{
				return projectType;
			}
		}
	}

	/**
	 * Fills name placeholders per image. If the entry-5 marker is present, the entry-6 pattern
	 * becomes the 1-based index, so index 0 gives "1".
	 */
	private String expandName(String tempName, int imageNameIndex)
	{
		if (tempName.contains(strings[5]))
		{
			tempName = tempName.replaceAll(strings[6], "" + (imageNameIndex + 1));
		}
		// Both conditions are always evaluated because & does not short-circuit; the imageFiles
		// check is what guards the array access.
		if (tempName.contains(strings[4])
				& this.imageFiles != null)
		{
			int endIndex = this.imageFiles[imageNameIndex].getName().lastIndexOf("");
			if (endIndex > 0)
			{
				String deviceName = this.imageFiles[imageNameIndex].getName().substring(0, endIndex);
				tempName = tempName.replaceAll(strings[8], deviceName);
			}
			// replace all tokens
			tempName = replaceTokens(tempName);
		}
		else
		{
			// Only an empty name without the image marker gets the default text plus a timestamp
			// in the format from table entry 7.
			if (tempName == null || tempName.isEmpty())
			{
				tempName = Messages.PlayMacroCommandHandler_1 + new SimpleDateFormat(strings[7]).format(new Date(System.currentTimeMillis()));
			}
		}
		return tempName;
	}

	/**
	 * This function tries to resolve the project type name for the one that
	 * comes from the macro
	 * 
	 * @param convertedProjType
	 *            the name of the project type from the macro
	 * @return the correct project type name
	 */
	private String resolveProjectType(String convertedProjType)
	{
		LIProjectTypeRegistry projectRegistry = LIProjectTypeRegistry.getInstance();
		if (projectRegistry.getTypeByName(convertedProjType) != null)
		{
			return convertedProjType;
		}

		// look for a project type whose module description matches the name
		String[] typeNames = projectRegistry.getAllTypeNamesArray();
		// Each registered type is asked for its module description, and the first match returns
		// that type's own type string.
		for (int i = 0; i < typeNames.length; i++)
		{
			if (convertedProjType.equals(projectRegistry.getTypeByName(typeNames[i]).getModuleDescription()))
			{
				return projectRegistry.getTypeByName(typeNames[i]).getType();
			}
		}

		// Null when neither the exact name nor any module description matches; the caller passes
		// this value on to resolveFolder.
		return null;
	}

	/**
	 * Loads the macro stored in the given file.
	 * 
	 * @param fileName
	 *            the path of the macro file
	 * @return the macro, or null if the file has no content
	 */
	private Macro loadMacro(String fileName)
	{
		// create a resource set
		ResourceSet resourceSet = new ResourceSetImpl();

		// register the package
		resourceSet.getPackageRegistry().put(strings[16], MacroPackage.eINSTANCE);

		// get the resource
		Resource resource = resourceSet.getResource(URI.createFileURI(fileName), true);

		// check if we have something
		if (resource != null && resource.getContents().size() > 0)
		{
			// Only the first root object is used, and it must be a Macro or the cast throws
			// ClassCastException.
			Macro macro = (Macro) resource.getContents().get(0);
			resource.unload();
			return macro;
		}

		return null;
	}

	/**
	 * Plays a file without the dialog. It marks the macro as running and not ready, prepares
	 * events with only the file name and the cached folder path, then schedules them at once. It
	 * needs a constructed handler.
	 */
	public static void playMacroFile(String filename)
	{
		MacroPlayHandler.macroRunning = true;
		MacroPlayHandler.setReady(false);
		MacroPlayHandler.pendingEvents = new ArrayList<ExecutionEvent>();
		MacroPlayHandler.getInstance().prepareEvents(filename, null, null, MacroPlayHandler.getInstance().folderPath, null, null);
		MacroPlayHandler.getInstance().scheduleEvents();

	}

	public static boolean isReady()
	{
		return ready;
	}

	public static void setReady(boolean ready)
	{
		MacroPlayHandler.ready = ready;
	}

	public static boolean isMacroRunning()
	{
		return macroRunning;
	}

	/**
	 * The most recently constructed handler, or null after dispose.
	 */
	public static MacroPlayHandler getInstance()
	{
		return instance;
	}

	public void addCancelListener(CancelOrCloseMacroListener listener)
	{
		cancelListeners.add(listener);
	}

	public void removeCancelListener(CancelOrCloseMacroListener listener)
	{
		cancelListeners.remove(listener);
	}

	/**
	 * Instance-level entry point to the static reset.
	 */
	public void resetState()
	{
		reset();
	}
	
	
	/**
	 * Builds the string table before any handler exists, then gives all other static state its
	 * start values.
	 */
	static
	{
		// the string table is stored XOR-encoded
		String[] encoded = new String[]
		{ "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int key;
				// The key repeats every five characters, so positions 0 and 5 share a key, and
				// position 7 gives 7 % 5 = 2, which is key 17.
				switch (pos % 5)
				{
				case 0:
					key = 51;
					break;

				case 1:
					key = 2;
					break;

				case 2:
					key = 17;
					break;

				case 3:
					key = 11;
					break;

				default:
					key = 49;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			// Interned, so equal entries share a single String instance.
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
		running = false;
		cancelRequested = false;
		ready = true;
		statusMap = new HashMap<Object, IStatus>();
		sourceName = new String();
		macroRunning = false;
		folderCreated = false;
		playJob = null;
		// Starting as DONE means polling before any playback reports a finished job.
		jobState = LIPlayMacroCommandHandler.JOBSTATUS_DONE;
		log = new LILog(MacroPlayHandler.class);
	}
}
