/*
 * Models a command as an EMF object with an id, a flag saying whether manual input is needed, and
 * a list of parameters that the command owns. The typed getters and setters hold the state. The
 * reflective eGet, eSet, eUnset and eIsSet methods map MacroPackage feature IDs onto those same
 * accessors, so both routes share the fields and fire the same notifications. The parameter list
 * is created on first access. eInverseRemove lets the framework take a parameter out of the list
 * when the parameter moves to another container.
 */
package macro.impl;

import java.util.Collection;

import macro.Command;
import macro.CommandParameter;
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

public class CommandImpl extends EObjectImpl implements Command {

	/**
	 * The id defaults to null, so a fresh command has no id and eIsSet tests the id against null.
	 */
	protected static final String ID_EDEFAULT = null;

	protected String id = ID_EDEFAULT;

	protected static final boolean MANUAL_INPUT_NECESSARY_EDEFAULT = false;

	protected boolean manualInputNecessary = MANUAL_INPUT_NECESSARY_EDEFAULT;

	/**
	 * Stays null until getParameters is first called, so a command that never touches its
	 * parameters allocates no list.
	 */
	protected EList<CommandParameter> parameters;

	protected CommandImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Binds this class to the COMMAND metaclass, which the reflective calls and feature IDs
		// are resolved against.
		return MacroPackage.Literals.COMMAND;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(final String newId) {
		// The old value is captured before the assignment so the notification carries both values.
		// The notification is built only when eNotificationRequired reports listeners, and it is
		// sent even if the new id equals the old one.
		final var oldId = id;
		id = newId;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.COMMAND__ID, oldId, id));
		}
	}

	@Override
	public boolean isManualInputNecessary() {
		return manualInputNecessary;
	}

	@Override
	public void setManualInputNecessary(final boolean newManualInputNecessary) {
		final var oldManualInputNecessary = manualInputNecessary;
		manualInputNecessary = newManualInputNecessary;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.COMMAND__MANUAL_INPUT_NECESSARY,
					oldManualInputNecessary, manualInputNecessary));
		}
	}

	@Override
	public EList<CommandParameter> getParameters() {
		if (parameters == null) {
			// A containment list makes this command the container of each parameter added to it,
			// recorded under the COMMAND__PARAMETERS feature.
			parameters = new EObjectContainmentEList<>(CommandParameter.class, this, MacroPackage.COMMAND__PARAMETERS);
		}
		return parameters;
	}

	@Override
	public NotificationChain eInverseRemove(final InternalEObject otherEnd, final int featureID,
			final NotificationChain msgs) {
		// The framework calls this when a contained parameter leaves this command, for example
		// when another container adopts it. basicRemove drops it from the list without starting
		// another inverse call, and its notifications go into msgs.
		return switch (featureID) {
			case MacroPackage.COMMAND__PARAMETERS -> ((InternalEList<?>) getParameters()).basicRemove(otherEnd, msgs);
			default -> super.eInverseRemove(otherEnd, featureID, msgs);
		};
	}

	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType) {
		// The resolve and coreType flags do not affect this class's three features; any other ID
		// is passed to the superclass.
		return switch (featureID) {
			case MacroPackage.COMMAND__ID -> getId();
			case MacroPackage.COMMAND__MANUAL_INPUT_NECESSARY -> isManualInputNecessary();
			case MacroPackage.COMMAND__PARAMETERS -> getParameters();
			default -> super.eGet(featureID, resolve, coreType);
		};
	}

	@Override
	@SuppressWarnings("unchecked")
	public void eSet(final int featureID, final Object newValue) {
		switch (featureID) {
			case MacroPackage.COMMAND__ID -> setId((String) newValue);
			case MacroPackage.COMMAND__MANUAL_INPUT_NECESSARY
				-> setManualInputNecessary((Boolean) newValue);
			case MacroPackage.COMMAND__PARAMETERS -> {
				// Clearing first gives replace semantics: the old parameters are released from
				// this command before the new ones are adopted.
				getParameters().clear();
				getParameters().addAll((Collection<? extends CommandParameter>) newValue);
			}
			default -> super.eSet(featureID, newValue);
		}
	}

	@Override
	public void eUnset(final int featureID) {
		switch (featureID) {
			// Defaults are restored through the setters, so unsetting a feature also notifies
			// listeners.
			case MacroPackage.COMMAND__ID -> setId(ID_EDEFAULT);
			case MacroPackage.COMMAND__MANUAL_INPUT_NECESSARY
				-> setManualInputNecessary(MANUAL_INPUT_NECESSARY_EDEFAULT);
			// The list is emptied rather than set to null, and eIsSet treats an empty list as
			// unset.
			case MacroPackage.COMMAND__PARAMETERS -> getParameters().clear();
			default -> super.eUnset(featureID);
		}
	}

	@Override
	public boolean eIsSet(final int featureID) {
		return switch (featureID) {
			// The default is null, so the first branch always applies; any non-null id counts as
			// set, including "".
			case MacroPackage.COMMAND__ID -> ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case MacroPackage.COMMAND__MANUAL_INPUT_NECESSARY -> manualInputNecessary;
			// A list that was never created and an empty list both count as unset.
			case MacroPackage.COMMAND__PARAMETERS -> parameters != null && !parameters.isEmpty();
			default -> super.eIsSet(featureID);
		};
	}

	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		// Example: the base text followed by " (id: run, manualInputNecessary: true)". A null id
		// prints as "null", and the parameters are left out.
		final var result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", manualInputNecessary: ");
		result.append(manualInputNecessary);
		result.append(')');
		return result.toString();
	}

} //CommandImpl
