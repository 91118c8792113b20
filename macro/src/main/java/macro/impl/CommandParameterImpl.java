/*
 * Models one command parameter as an EMF object with three string attributes: id, value and type.
 * Each setter keeps the old value and notifies listeners only when eNotificationRequired says any
 * are present. The reflective eGet, eSet, eUnset and eIsSet methods map MacroPackage feature IDs
 * onto those setters and getters. The class has no reference features, so it does not override
 * eInverseRemove; in this model it is held in a Command's containment list.
 */
package macro.impl;

import macro.CommandParameter;
import macro.MacroPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class CommandParameterImpl extends EObjectImpl implements CommandParameter {

	/**
	 * All three attributes default to null, so a fresh parameter reports every feature as unset.
	 */
	protected static final String ID_EDEFAULT = null;

	protected String id = ID_EDEFAULT;

	protected static final String VALUE_EDEFAULT = null;

	protected String value = VALUE_EDEFAULT;

	protected static final String TYPE_EDEFAULT = null;

	protected String type = TYPE_EDEFAULT;

	protected CommandParameterImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Binds this class to the COMMAND_PARAMETER metaclass used to resolve its feature IDs.
		return MacroPackage.Literals.COMMAND_PARAMETER;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(final String newId) {
		final var oldId = id;
		id = newId;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.COMMAND_PARAMETER__ID, oldId, id));
		}
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(final String newValue) {
		// The old value is taken before the assignment so listeners get both values; a
		// notification is sent even when the value has not changed.
		final var oldValue = value;
		value = newValue;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.COMMAND_PARAMETER__VALUE, oldValue, value));
		}
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(final String newType) {
		final var oldType = type;
		type = newType;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.COMMAND_PARAMETER__TYPE, oldType, type));
		}
	}

	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType) {
		return switch (featureID) {
			case MacroPackage.COMMAND_PARAMETER__ID -> getId();
			case MacroPackage.COMMAND_PARAMETER__VALUE -> getValue();
			case MacroPackage.COMMAND_PARAMETER__TYPE -> getType();
			// Unknown IDs fall through to the superclass, which handles features not declared
			// here.
			default -> super.eGet(featureID, resolve, coreType);
		};
	}

	@Override
	public void eSet(final int featureID, final Object newValue) {
		switch (featureID) {
			case MacroPackage.COMMAND_PARAMETER__ID
				-> setId((String) newValue);
			// Each case casts to String, so eSet accepts null but fails on a value of any other
			// type.
			case MacroPackage.COMMAND_PARAMETER__VALUE -> setValue((String) newValue);
			case MacroPackage.COMMAND_PARAMETER__TYPE -> setType((String) newValue);
			default -> super.eSet(featureID, newValue);
		}
	}

	@Override
	public void eUnset(final int featureID) {
		switch (featureID) {
			// Unsetting routes through the setters, so listeners see the return to the null
			// default.
			case MacroPackage.COMMAND_PARAMETER__ID -> setId(ID_EDEFAULT);
			case MacroPackage.COMMAND_PARAMETER__VALUE -> setValue(VALUE_EDEFAULT);
			case MacroPackage.COMMAND_PARAMETER__TYPE -> setType(TYPE_EDEFAULT);
			default -> super.eUnset(featureID);
		}
	}

	@Override
	public boolean eIsSet(final int featureID) {
		return switch (featureID) {
			// With null defaults the first branch of each test applies: a feature is set exactly
			// when its field is non-null, so an empty string counts as set.
			case MacroPackage.COMMAND_PARAMETER__ID -> ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case MacroPackage.COMMAND_PARAMETER__VALUE -> VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
			case MacroPackage.COMMAND_PARAMETER__TYPE -> TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			default -> super.eIsSet(featureID);
		};
	}

	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		// Example: the base text followed by " (id: p1, value: 5, type: int)", with "null" printed
		// for any missing attribute.
		final var result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", value: ");
		result.append(value);
		result.append(", type: ");
		result.append(type);
		result.append(')');
		return result.toString();
	}

} //CommandParameterImpl
