package com.pelranor.common;

/** An item of the shop list; the type alone is used. */
public class ShowItem {
}
