package com.dorratra.ui.selection;

import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.util.HashCodeUtils;
import com.dorratra.wilyassert.Assertion;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * One of the important things about ASelectable is that
 * it can provide a portable way of storing selection state
 * making for easy selection state restoration. 
 */
public abstract class ASelectable
{
	private String fSelectableType;
	private ASelectable fParentSelectable;
	/**
	 * Children are held in a hash set, so adding one already present is ignored and child order is
	 * not kept.
	 */
	private final Set<ASelectable> fChildSelectables;
	private final Object fUserObject;

	protected ASelectable(String selectableType, Object userObject)
	{
		fSelectableType = selectableType;
		fUserObject = userObject;
		fParentSelectable = null;
		fChildSelectables = new HashSet<ASelectable>();
	}

	/**
	 * Some selectables may refer to a contextual element that no longer
	 * exists in the current context. So in some cases making a check to
	 * see if all the referenced elements still exist is useful.
	 * 
	 * <B>This implementation presumes the selectable is valid</B>
	 * 
	 * @return true if presumed valid, false otherwise
	 */
	public boolean isValid()
	{
		return (true);
	}

	/**
	 * @return the selectable type
	 */
	public final String getSelectableType()
	{
		return (fSelectableType);
	}

	/**
	 * @return the parent selectable, or null if there is none
	 */
	public final ASelectable getParentSelectable()
	{
		return (fParentSelectable);
	}

	/**
	 * The selection subclass has power methods to handle selections. It can be an area or can contain children.
	 * 
	 * @return selection containing child selectables.
	 */
	public final Selection getChildSelectables()
	{
		return (new Selection(fChildSelectables));
	}

	public int getNumberChildren()
	{
		return fChildSelectables.size();
	}

	/**
	 * This gives the ability to distinguish properties of the object in a generic
	 * way.
	 * 
	 * @param propertyKey
	 * 
	 * @return true if an property was found and was not null, false otherwise
	 */
	public boolean hasProperty(String propertyKey)
	{
		boolean hasProperty;

		hasProperty = false;

		if (getProperty(propertyKey) != null)
		{
			hasProperty = true;
		}
		return hasProperty;
	}

	/**
	 * @param propertyKey
	 * @return property object
	 */
	public abstract Object getProperty(String propertyKey);

	public abstract boolean hasAction(String actionID);

	public abstract IExtendedAction getAction(String actionID);

	/**
	 * @return the user object
	 */
	public final Object getUserObject()
	{
		return (fUserObject);
	}

	/**
	 * adds child selectable child to this
	 */
	final void addChildSelectable(ASelectable childSelectable)
	{
		// A child may have only one parent; attaching an already attached child fails the
		// assertion.
		Assertion.wilyAssert(childSelectable.getParentSelectable() == null);
		// Only a root selectable accepts children, so the tree is at most two levels deep; on a
		// non-root this call does nothing.
		if (getParentSelectable() == null)
		{
			// Child is added to the set before its parent link is set, and both happen together so
			// the two sides stay consistent.
			internalAddChildSelectable(childSelectable);
			childSelectable.internalSetParentSelectable(this);
		}
	}

	/**
	 * sets selectable parent of this
	 */
	private final void internalSetParentSelectable(ASelectable parentSelectable)
	{
		fParentSelectable = parentSelectable;
	}

	private final void internalAddChildSelectable(ASelectable childSelectable)
	{
		fChildSelectables.add(childSelectable);
	}

	/* @see java.lang.Object#hashCode() 
	 */
	public int hashCode()
	{
		// Mixes in parent and children, so changing either after the object sits in a hash set
		// moves its hash bucket. The type and user object must be non-null or this throws.
		int hashCode = 17;

		hashCode = HashCodeUtils.accumulateHashCode(hashCode, fSelectableType.hashCode());
		if (fParentSelectable != null)
		{

			hashCode = HashCodeUtils.accumulateHashCode(hashCode, System.identityHashCode(fParentSelectable));
		}
		hashCode = HashCodeUtils.accumulateHashCode(hashCode, fChildSelectables.hashCode());
		hashCode = HashCodeUtils.accumulateHashCode(hashCode, fUserObject.hashCode());

		return hashCode;
	}

	/**
	 * Selectables with a different selectable type or underlying user object
	 * are never equal; otherwise equality falls back to Object#equals.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object compareObject)
	{
		// Differing type or user object means not equal; matching ones still fall through to
		// identity, so two distinct objects are never equal.
		if (compareObject instanceof ASelectable)
		{
			ASelectable compareSelectable;

			compareSelectable = (ASelectable)compareObject;
			if (!fSelectableType.equals(compareSelectable.fSelectableType))
			{
				return (false);
			}
			if (!fUserObject.equals(compareSelectable.fUserObject))
			{
				return (false);
			}
		}
		// Also reached for non-selectables, which are therefore never equal.
		return (super.equals(compareObject));
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		Object obj;
		String userObjectClassName;

		// Null user object is shown as "null" here, though hashCode and equals would throw on it.
		userObjectClassName = "null";
		obj = getUserObject();
		if (obj != null)
		{
			userObjectClassName = obj.getClass().getName();
		}
		return (MessageFormat.format("{0}: selectableType = {1}, userObjectClass = {2}, isValid = {3}", new Object[]
		{
				getClass().getName(), getSelectableType(), userObjectClassName, Boolean.valueOf(isValid())
		}));
	}
}
