package com.ibm.esd.commonstore.job;

import java.io.Serializable;

/**
 * Fixed set of two shared instances; equality is by the int state, not by object identity.
 */
public class CSTaskJobQueuingState implements Serializable {
	//
	// Static Attributes
	//
	/**
	 * This static attribute signals that a certain job is waiting to be processed in a queue.
	 */
	public final static CSTaskJobQueuingState WAITING = new CSTaskJobQueuingState(0);

	/**
	 * This static attribute signals that a given job has been handed out for processing.
	 */
	public final static CSTaskJobQueuingState PENDING = new CSTaskJobQueuingState(1);


	//
	// Attributes
	//
	/**
	 * This attribute indicates the type of queuing state. The possible values are: WAITING or PENDING
	 */
	private int state;

	/**
	 * This constructor creates a new instance of this class with a given state.
	 * @param state
	 */
	private CSTaskJobQueuingState(int state) {
		this.state = state;
	}


	//
	// Methods
	//
	/**
	 * This tells the caller whether the queuing state is PENDING or not. 
	 * @return <code>true</code> if the queuing state is PENDING. Otherwise this method
	 * returns <code>false</code>.
	 */
	public final boolean isPENDING() {
		// Compares the int value, so a deserialized copy still matches the shared PENDING
		// instance.
		return state == PENDING.state;
	}

	/**
	 * This tells the caller whether the queuing state is WAITING or not. 
	 * @return <code>true</code> if the queuing state is WAITING. Otherwise this method
	 * returns <code>false</code>.
	 */
	public final boolean isWAITING() {
		return state == WAITING.state;
	}
	
	/**
	 * This returns the name of this queuing state
	 * @return the name of this queuing state
	 */
	public final String name(){

		// Shown only for an int that is neither WAITING nor PENDING, which the private constructor
		// does not produce from this class.
		String name_String = "UNKNOWN";
		
		if (isWAITING()) {
			name_String = "WAITING";
		}
		else if (isPENDING()) {
			name_String = "PENDING";
		}
		return name_String;
	}	
}
