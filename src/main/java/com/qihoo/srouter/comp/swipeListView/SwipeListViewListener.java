package com.qihoo.srouter.comp.swipeListView;

/**
 * Listener for events of the SwipeListView
 */
public interface SwipeListViewListener {

	/**
	 * Called when a list item has been opened
	 * 
	 * @param position Position of the item
	 * @param param Flag passed along with the event
	 */
	void onOpened(int position, boolean param);

	/**
	 * Called when a list item has been closed
	 * 
	 * @param position Position of the item
	 * @param param Flag passed along with the event
	 */
	void onClosed(int position, boolean param);

	/**
	 * Called when moving an item list
	 * 
	 * @param position Position of the item
	 * @param x Current position X
	 */
	void onMove(int position, float x);

	/**
	 * Called when the user starts to open an item
	 * 
	 * @param position Position of the item
	 * @param action Swipe action
	 * @param param Flag passed along with the event
	 */
	void onStartOpen(int position, int action, boolean param);

	/**
	 * Called when the user starts to close an item
	 * 
	 * @param position Position of the item
	 * @param param Flag passed along with the event
	 */
	void onStartClose(int position, boolean param);

	/**
	 * Called when the user clicked the front view
	 * 
	 * @param position Position of the item
	 */
	void onClickFrontView(int position);

	/**
	 * Called when the user clicked the back view
	 * 
	 * @param position Position of the item
	 */
	void onClickBackView(int position);

	/**
	 * Called when dismiss item
	 * 
	 * @param reverseSortedPositions Dismissed positions
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * User is choosing items
	 * 
	 */
	void onChoiceStarted();

	/**
	 * User dismissed choice items
	 * 
	 */
	void onChoiceEnded();

	/**
	 * User changed the selection of an item
	 * 
	 * @param position Position of the item
	 * @param selected Whether the item is selected
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * User is swipe the last item of the list
	 * 
	 */
	void onLastListItem();

	/**
	 * User is swipe the first item of the list
	 * 
	 */
	void onFirstListItem();

	/**
	 * Called when the list has changed
	 */
	void onListChanged();

	/**
	 * Called in order to know the swipe mode of an item
	 * 
	 * @param position Position of the item
	 * @return Swipe mode for the item
	 */
	int onChangeSwipeMode(int position);
}
