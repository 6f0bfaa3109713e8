package com.minevex.touba.view.listviewanimations.itemmanipulation;

import android.view.MotionEvent;

import org.eclipse.jdt.annotation.NonNull;

/**
 * This interface serves as a contract between the component receiving touch events and the component handling these
 * events.
 */
public interface TouchEventHandler {

	/**
	 * Handles a {@link android.view.MotionEvent}.
	 *
	 * @param motionEvent The Motionevent to handle.
	 * @return <code>true</code> if the {@link android.view.MotionEvent} has been handled.
	 */
	boolean onTouchEvent(@NonNull MotionEvent motionEvent);

	/**
	 * Indicates whether this component is in an interaction phase.
	 *
	 * @return <code>true</code> if this component is not <em>idle</em>.
	 */
	boolean isInteracting();
}
