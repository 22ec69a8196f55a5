// Stand-in for the PDF viewer library's page listener (a renderer, not rebuilt here).
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener
{
	void onPageChanged(int page, int pageCount);
}
