package com.dallero.sdk.nativead.list;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;

public class AdPlacementStrategy {

	@NonNull
	private final ArrayList<Integer> fixedPositions;
	
	private int repeatInterval;
	
	public AdPlacementStrategy() {
		
		fixedPositions = new ArrayList<Integer>();
		repeatInterval = Integer.MAX_VALUE;
	}
	
	/**
	 * set the position the adItem will be shown at
	 * @param position the position of the list item
	 * @return the strategy object
	 */
	public AdPlacementStrategy addFixedPosition(int position){
		
		if(position < 0){
			
			throw new IllegalArgumentException("position must be positive");
		}
		
	    // find the right position to insert the position into, in order to keep list sorted
		int index = Collections.binarySearch(fixedPositions, position);
		
		if (index < 0) {
			fixedPositions.add((index + 1) * -1, position);
		}
		
		return this;
	}
	
	/**
	 * we will repeat an ad with this following parameter.
	 * @param interval the interval we will repeat an ad at.
	 * @return the AdPlacementStrategy object
	 */
	public AdPlacementStrategy enableRepeatingMode(int interval){
	
		if(interval <= 1){
			
			throw new IllegalArgumentException("Repeating interval number must be greater than 1");
		}
		
		this.repeatInterval = interval;
		return this;
	}
	
	@NonNull
	public ArrayList<Integer> getFixedPositionsList(){
		return fixedPositions;
	}
	
	public int getRepeatInterval(){
		return repeatInterval;
	}
	
}
