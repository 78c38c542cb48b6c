package com.ralvilia.imessengerios9.custom.paint;

public class PointPaint {
}
