package com.torrivel.ui.guide;

/**
 * One element of a guide page (SinglePage.mElementsList); no member of it is used yet.
 */
public class SingleElement {
}
