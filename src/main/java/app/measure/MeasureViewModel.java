package app.measure;

import app.model.DataViewModel;

/**
 * The home screen's hold on the YFSService binding (a DataViewModel).
 */
public class MeasureViewModel extends DataViewModel {
}
