/*
 * Plain stand-in for ViseFace's result callback: gets each detected preview frame as DetectorData, on the
 * detector's worker thread (not the main thread).
 */
package com.vise.face;

public interface IDataListener {

    void onDetectorData(DetectorData detectorData);
}
