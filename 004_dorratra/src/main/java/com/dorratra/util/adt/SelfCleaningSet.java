package com.dorratra.util.adt;

import com.dorratra.util.heartbeat.IRegisteredBehavior;
import com.dorratra.util.heartbeat.ITimestampedRunnable;
import com.dorratra.util.heartbeat.IntervalHeartbeat;
import com.dorratra.wilyassert.Assertion;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Simple, unsorted set that implements non-strict aging.  
 * Elements of this set are aged by the number of timer ticks 
 * they were in the set.  After 4 timer ticks -- by default -- 
 * elements are purged into the dead list.  The purgeInterval is a 
 * method of specifying the tick.<p>
 * 
 * Non-strict aging comes from the fact that it is possible for
 * elements to be exposed to less than a full purge interval in
 * their age cycle.  For instance, if an element is added right before the
 * purge interval, a couple of microseconds, it will only have exposure
 * to three ticks of the timer.  This should not represent a problem
 * however, since a four tick purgeInterval means the element is 29
 * to 30 seconds old.  In other words, the element is mature enough 
 * that the extra two microseconds of age doesn't represent a 
 * problem.<p>
 * 
 * Adding and removing elements is done using pure Java collections
 * like methods.<p>
 * 
 * One criticism is the duality of add/removal and processing.  Since 
 * this set is aging itself, keeping track of the current age and
 * registering for a timer, those responsibilities are tightly coupled.
 * This is one of the tradeoffs for the internal cohesion.
 * 
 */

public class SelfCleaningSet {
	
	//----------------------------------------------------------------------------------
	//		 Constants
	//----------------------------------------------------------------------------------
	
	//default interval at which the collection will be purged
	private static final int kDefaultPurgeInterval = 7500;
	private static final String kSelfCleaningSetName = "SelfCleaningSet";
	//the number of purge interval tick marks an element has to undergo before
	//we determine it's 'too old' and send it into the dead list
	private static final int kDefaultAgeLimit = 4;
    
	//----------------------------------------------------------------------------------
	//		 Instance State
	//----------------------------------------------------------------------------------	
	
	//heartbeat that drives the periodic purge
	private final IntervalHeartbeat fHeartbeat;
	
	//receives the elements that have aged past the limit
	private final Collection fDeadList;
	
	//this is the registered object with the timer.  we use it to stop and start its
	//callbacks
	private IRegisteredBehavior fSetCleaner;
	
	//the number of purge intervals that happen before we move an object to the dead list
	private final int fAgeLimit;	
	
	//quick hashing implementation
	private final Map fAgingMap;	
	
	//----------------------------------------------------------------------------------
	//		 Accessors
	//----------------------------------------------------------------------------------
	
	public SelfCleaningSet(IntervalHeartbeat heartbeat, Collection deadList) {		
		this(heartbeat, deadList, kDefaultPurgeInterval, kDefaultAgeLimit);
	}
	
	public SelfCleaningSet(IntervalHeartbeat heartbeat, Collection deadList, int purgeInterval, int ageLimit) {
		Assertion.wilyAssert(heartbeat != null);
		Assertion.wilyAssert(deadList != null);
		Assertion.wilyAssert(purgeInterval > 0);
		Assertion.wilyAssert(ageLimit > 0);
		
		fHeartbeat = heartbeat;
		fDeadList = deadList;
		fAgeLimit = ageLimit;
		fAgingMap = new HashMap();	
		
		connectBehavior(purgeInterval);
	}
	
	/**
	 * An element already present keeps its current age; adding it again does not reset it to zero.
	 */
	public synchronized void add(Object element) {
		Assertion.wilyAssert(element != null);
		
		if (!fAgingMap.containsKey(element)) {
			fAgingMap.put(element, new Integer(0));
		}
	}
	
	/**
	 * Returns the element's age as an Integer, or null if it was not in the set.
	 */
	public synchronized Object remove(Object element) {
		return fAgingMap.remove(element);
	}	
	
	public synchronized boolean contains(Object element) {
		return fAgingMap.containsKey(element);
	}
	
	public synchronized void clear() {
		fAgingMap.clear();
	}
	
	/**
	 * Detaches the cleaner from the heartbeat first, so no purge can run against the set after it
	 * has been emptied.
	 */
	public synchronized void tearDown() {
		fHeartbeat.removeBehavior(fSetCleaner);
		fAgingMap.clear();
	}
	
	/**
	 * The old behavior is removed before the new one is added, so only one cleaner ticks at a
	 * time; ages carry over unchanged.
	 */
	public synchronized void setPurgeInterval(int newPurgeInterval) {
		fHeartbeat.removeBehavior(fSetCleaner);
		connectBehavior(newPurgeInterval);
	}
	
	/**
	 * The int purge interval widens to long here; fSetCleaner is replaced with each call.
	 */
	private void connectBehavior(long period) {
		fSetCleaner = fHeartbeat.addBehavior(new SetCleaner()
			, kSelfCleaningSetName
			, true
			, period
			, false);		
	}
	
	//----------------------------------------------------------------------------------
	//		 Functionality
	//----------------------------------------------------------------------------------
	
	private class SetCleaner implements ITimestampedRunnable {	
		/**
		 * Runs on the heartbeat's thread; purgeSet takes the set's lock, so a purge never
		 * interleaves with add or remove.
		 */
		public void ITimestampedRunnable_execute(long nowInMillis) {
			purgeSet();
		}
	}
	
	/**
	 * Elements already at fAgeLimit go to the dead list; all others gain one tick. With the
	 * default limit of 4, an element added at age 0 survives ticks 1 to 4 and is purged on the
	 * fifth.
	 */
	synchronized void purgeSet() {
		Assertion.wilyAssert(fAgingMap != null);
		
		//if our aging set is empty, don't do anything
		if (fAgingMap.size() <= 0) {
			return;
		}
		
        Set set = fAgingMap.keySet();

        if (set != null) {
			List ageList = new LinkedList();
			
			for (Iterator i = set.iterator(); i.hasNext(); ) {
				
				Object o = i.next();
					
				boolean shouldPurge = isRipeForPurging(o);
				
				// Removal goes through the iterator so the key set is not modified underneath the
				// loop.
				if (shouldPurge) {
					i.remove();
					// The dead list is written while holding this set's lock, not the dead list's
					// own lock.
					fDeadList.add(o);
				} else {
					ageList.add(o);
				}					
				
			}
						
			//now age the elements that we rejected up above
			this.ageElements(ageList);	        
        }
	}
	
	private void ageElements(List list) {
				
		for (Iterator i = list.iterator(); i.hasNext(); ) {
			incrementElementAge(i.next());
		}
	}
	
	/**
	 * Assumes the element is present; an absent key would give a null Integer and throw.
	 */
	private boolean isRipeForPurging(Object element) {
		Integer i = (Integer) fAgingMap.get(element);
		return i.intValue() >= fAgeLimit;
	}	
	
	/**
	 * Replaces the boxed count because Integer is immutable.
	 */
	private void incrementElementAge(Object element) {
		Integer i = (Integer)fAgingMap.remove(element);
		fAgingMap.put(element, new Integer(i.intValue() + 1));
	}
	
	
}
