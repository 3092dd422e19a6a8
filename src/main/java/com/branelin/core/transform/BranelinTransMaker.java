package com.branelin.core.transform;

/**
 * Copies an internal object's data into a public one.
 */
public class BranelinTransMaker {

    public static void transform(BranelinTransformTargetAction target, BranelinTransformSourceAction source) {
        if (target == null || source == null) {
            return;
        }
        target.onGetData(source.getCommonData(), source.getComplexData());
    }
}
