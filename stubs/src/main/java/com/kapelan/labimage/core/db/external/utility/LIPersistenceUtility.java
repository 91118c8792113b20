/* Stand-in for the host application's persistence utility: an in-memory store of objects in place of its database. */
package com.kapelan.labimage.core.db.external.utility;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class LIPersistenceUtility {

	private static final List<Object> STORE = new ArrayList<Object>();

	public void save(Object object) {
		synchronized (STORE) {
			if (!STORE.contains(object))
				STORE.add(object);
		}
	}

	public static void delete(Object object) {
		synchronized (STORE) {
			STORE.remove(object);
		}
	}

	/**
	 * @return the stored objects of the entity (the simple class name; empty for any) whose properties of the given
	 *         names equal the given values, ordered by the property orderBy
	 */
	public List<Object> getRows(String entity, String orderBy, String[] names, Object[] values) {
		List<Object> rows = new ArrayList<Object>();
		synchronized (STORE) {
			for (Object object : STORE) {
				boolean match = entity.isEmpty() || object.getClass().getSimpleName().equals(entity);
				for (int i = 0; match && i < names.length; i++)
					match = Objects.equals(property(object, names[i]), values[i]);
				if (match)
					rows.add(object);
			}
		}
		rows.sort(Comparator.comparing(row -> String.valueOf(property(row, orderBy))));
		return rows;
	}

	/** @return the value of the object's getter for the property, or this class when it has none */
	private static Object property(Object object, String name) {
		try {
			String getter = "get" + (name.isEmpty() ? "" : Character.toUpperCase(name.charAt(0)) + name.substring(1));
			return object.getClass().getMethod(getter).invoke(object);
		}
		catch (ReflectiveOperationException e) {
			return LIPersistenceUtility.class;
		}
	}
}
