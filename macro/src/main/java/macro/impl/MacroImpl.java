/*
 * Models a macro as an EMF object with a name, a module and an ordered list of commands that it
 * owns. Together with Command's parameter list, this forms a tree: a Macro owns Commands, and each
 * Command owns CommandParameters. The string setters notify listeners with the old and new value.
 * The reflective eGet, eSet, eUnset and eIsSet methods map MacroPackage feature IDs onto the same
 * accessors. The command list is created on first access. eInverseRemove lets the framework detach
 * a command that moves to another container.
 */
package macro.impl;

import java.util.Collection;

import macro.Command;
import macro.Macro;
import macro.MacroPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class MacroImpl extends EObjectImpl implements Macro {

	/**
	 * Name and module default to null, so eIsSet counts them as set only when they are non-null.
	 */
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected static final String MODULE_EDEFAULT = null;

	protected String module = MODULE_EDEFAULT;

	/**
	 * Stays null until getCommands is first called, so eIsSet can report unset without creating
	 * the list.
	 */
	protected EList<Command> commands;

	protected MacroImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Binds this class to the MACRO metaclass that its feature IDs are resolved against.
		return MacroPackage.Literals.MACRO;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(final String newName) {
		// The old name is kept so the SET notification holds both values; it is built only when
		// listeners exist.
		final var oldName = name;
		name = newName;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.MACRO__NAME, oldName, name));
		}
	}

	@Override
	public String getModule() {
		return module;
	}

	@Override
	public void setModule(final String newModule) {
		final var oldModule = module;
		module = newModule;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.MACRO__MODULE, oldModule, module));
		}
	}

	@Override
	public EList<Command> getCommands() {
		if (commands == null) {
			// As a containment list it makes this macro the container of each command added, under
			// the MACRO__COMMANDS feature.
			commands = new EObjectContainmentEList<>(Command.class, this, MacroPackage.MACRO__COMMANDS);
		}
		return commands;
	}

	@Override
	public NotificationChain eInverseRemove(final InternalEObject otherEnd, final int featureID,
			final NotificationChain msgs) {
		return switch (featureID) {
			// Called when a contained command is removed from this macro by the framework, for
			// example when another container adopts it. basicRemove removes it without sending a
			// second inverse call back to the command.
			case MacroPackage.MACRO__COMMANDS -> ((InternalEList<?>) getCommands()).basicRemove(otherEnd, msgs);
			default -> super.eInverseRemove(otherEnd, featureID, msgs);
		};
	}

	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType) {
		return switch (featureID) {
			// Own features are returned directly regardless of resolve and coreType; other IDs go
			// to the superclass.
			case MacroPackage.MACRO__NAME -> getName();
			case MacroPackage.MACRO__MODULE -> getModule();
			case MacroPackage.MACRO__COMMANDS -> getCommands();
			default -> super.eGet(featureID, resolve, coreType);
		};
	}

	@Override
	@SuppressWarnings("unchecked")
	public void eSet(final int featureID, final Object newValue) {
		switch (featureID) {
			case MacroPackage.MACRO__NAME -> setName((String) newValue);
			case MacroPackage.MACRO__MODULE -> setModule((String) newValue);
			case MacroPackage.MACRO__COMMANDS -> {
				// Clearing before addAll replaces the whole list: the old commands are released
				// from this macro before the new ones are adopted.
				getCommands().clear();
				getCommands().addAll((Collection<? extends Command>) newValue);
			}
			default -> super.eSet(featureID, newValue);
		}
	}

	@Override
	public void eUnset(final int featureID) {
		switch (featureID) {
			// Unsetting goes through the setters, so listeners are notified of the reset to null.
			case MacroPackage.MACRO__NAME
				-> setName(NAME_EDEFAULT);
			case MacroPackage.MACRO__MODULE -> setModule(MODULE_EDEFAULT);
			// The list is emptied, not discarded, and an empty list reads as unset in eIsSet.
			case MacroPackage.MACRO__COMMANDS -> getCommands().clear();
			default -> super.eUnset(featureID);
		}
	}

	@Override
	public boolean eIsSet(final int featureID) {
		return switch (featureID) {
			// Both defaults are null, so these tests reduce to a non-null check; an empty name
			// still counts as set.
			case MacroPackage.MACRO__NAME -> NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case MacroPackage.MACRO__MODULE -> MODULE_EDEFAULT == null ? module != null : !MODULE_EDEFAULT.equals(module);
			case MacroPackage.MACRO__COMMANDS -> commands != null && !commands.isEmpty();
			default -> super.eIsSet(featureID);
		};
	}

	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		// Example: the base text followed by " (name: build, module: core)". The commands are not
		// included, and missing values print as "null".
		final var result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", module: ");
		result.append(module);
		result.append(')');
		return result.toString();
	}

} //MacroImpl
