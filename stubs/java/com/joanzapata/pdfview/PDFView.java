// Stand-in for the PDF viewer library's view (a renderer, not rebuilt here): it draws no pages;
// load() opens the asset, counts its pages with PDFBox and reports the default page to the listener.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

public class PDFView extends View
{
	private int pageCount;

	public PDFView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public Configurator fromAsset(String assetName)
	{
		return new Configurator(assetName);
	}

	public int getPageCount()
	{
		return pageCount;
	}

	public class Configurator
	{
		private final String assetName;

		private int defaultPage = 1;

		private OnPageChangeListener onPageChangeListener;

		private Configurator(String assetName)
		{
			this.assetName = assetName;
		}

		public Configurator defaultPage(int defaultPage)
		{
			this.defaultPage = defaultPage;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener onPageChangeListener)
		{
			this.onPageChangeListener = onPageChangeListener;
			return this;
		}

		public void load()
		{
			try (InputStream in = getContext().getAssets().open(assetName); PDDocument document = Loader.loadPDF(in.readAllBytes()))
			{
				pageCount = document.getNumberOfPages();
			}
			catch (IOException e)
			{
				throw new IllegalStateException("Cannot open " + assetName, e);
			}

			if(onPageChangeListener != null)
			{
				onPageChangeListener.onPageChanged(defaultPage, pageCount);
			}
		}
	}
}
