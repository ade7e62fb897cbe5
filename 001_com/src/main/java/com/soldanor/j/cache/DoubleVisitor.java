package com.soldanor.j.cache;

public interface DoubleVisitor extends RangeListener {

    void onDouble(double value);

    void onDoubleUpdate(double value);
}
