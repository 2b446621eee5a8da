package com.calratra.photorecover.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * The home screen's view model: the screen keeps no state.
 */
public class MainViewModel extends ViewModel {
}
