/* Stand-in for foamtrace PhotoPicker's SelectModel: how many pictures the picker may return. */
package com.foamtrace.photopicker;

public enum SelectModel {
    MULTI
}
