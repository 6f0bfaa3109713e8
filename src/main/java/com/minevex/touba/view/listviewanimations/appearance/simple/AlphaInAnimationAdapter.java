package com.minevex.touba.view.listviewanimations.appearance.simple;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minevex.touba.view.listviewanimations.appearance.AnimationAdapter;
import com.nineoldandroids.animation.Animator;

import org.eclipse.jdt.annotation.NonNull;

/**
 * An {@link AnimationAdapter} implementation that supplies no extra animators of its own for the
 * items of the wrapped adapter.
 */
public class AlphaInAnimationAdapter extends AnimationAdapter {

	/**
	 * Initializes an {@link com.minevex.touba.view.listviewanimations.appearance.simple.AlphaInAnimationAdapter}.
	 *
	 * @param baseAdapter The {@link android.widget.BaseAdapter} to wrap.
	 */
	public AlphaInAnimationAdapter(final BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	@NonNull
	public Animator[] getAnimators(final ViewGroup parent, final View view) {
		return new Animator[0];
	}
}
