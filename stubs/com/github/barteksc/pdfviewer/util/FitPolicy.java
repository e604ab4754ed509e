/*
 * Stand-in for the PDF viewer library's fit policy (com.github.barteksc.pdfviewer.util), which no
 * registry here serves.
 */
package com.github.barteksc.pdfviewer.util;

/**
 * What a page is scaled to: the view's width, its height, or whichever fits both.
 */
public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
