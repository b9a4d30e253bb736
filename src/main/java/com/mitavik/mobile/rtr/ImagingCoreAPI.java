/*
 * Connects the public imaging interface to native code. Each loaded image becomes a native handle
 * wrapped in an ImageImpl. Each operation's apply casts its Image back to ImageImpl, passes that
 * handle and the operation's public fields to a native call, and writes the results back into
 * those fields. Detection fills DocumentBoundary; crop needs a boundary in its own
 * DocumentBoundary field, for example one copied from a detection result. Single-image exporters
 * write one compressed bitmap to the caller's stream. The PDF exporter opens a native writer on
 * its first page and must be closed to finish it.
 */
package com.mitavik.mobile.rtr;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/*
* Defines ImagingCoreAPI methods
*
*/
class ImagingCoreAPI implements IImagingCoreAPI, IImagingCoreAPI.ExtendedSettings {
	/*
	 * Loads ImagingCore from an image provided by an external application as a direct byte buffer.
	 */
	@Override
	public Image loadImage(ByteBuffer buffer, int width, int height, int format) {
		if( buffer == null ) {
			throw new IllegalArgumentException( "Image buffer is null" );
		}

		// Only direct buffers reach the native loader. A null buffer is reported first because the
		// checks run in this order.
		if( !buffer.isDirect() ) {
			throw new IllegalArgumentException( "Image buffer must be allocated with ByteBuffer.allocateDirect" );
		}

		// The limit is checked, not the capacity, so a buffer whose limit is zero is rejected even
		// if it has room.
		if( buffer.limit() == 0 ) {
			throw new IllegalArgumentException( "Image buffer is empty" );
		}

		// The caller's width and height are stored with the handle and later serve as the default
		// detection area.
		return new ImageImpl( nativeLoadBuffer( buffer, buffer.arrayOffset(), width, height, format ), width, height );
	}

	/**
	 * Loads ImagingCore from an image provided by an external application
	 * @param bitmap	Image as android.graphics.Bitmap
	 * @return ImagingCore Image
	 */
	@Override
	public Image loadImage(Bitmap bitmap) {
		if( bitmap == null ) {
			throw new IllegalArgumentException( "Bitmap is null" );
		}
		if( bitmap.isRecycled() ) {
			throw new IllegalArgumentException( "Bitmap is recycled" );
		}
		// Other configs, such as RGB_565, are rejected before any native call.
		if( bitmap.getConfig() != Bitmap.Config.ARGB_8888 ) {
			throw new IllegalArgumentException( "Only ARGB_8888 bitmaps are currently supported" );
		}

		return new ImageImpl( nativeLoadBitmap( bitmap ), bitmap.getWidth(), bitmap.getHeight() );
	}

	@Override
	public DetectDocumentBoundaryOperation createDetectDocumentBoundaryOperation() {
		return new DetectDocumentBoundaryOperationImpl();
	}

	@Override
	public CropOperation createCropOperation() {
		return new CropOperationImpl();
	}

	@Override
	public RotateOperation createRotateOperation() {
		return new RotateOperationImpl();
	}

	@Override
	public QualityAssessmentForOcrOperation createQualityAssessmentForOcrOperation() {
		return new QualityAssessmentForOcrOperationImpl();
	}

	@Override
	public ExportToJpgOperation createExportToJpgOperation(OutputStream stream) {
		return new ExportToJpgOperationImpl( stream );
	}

	@Override
	public ExportToWebPOperation createExportToWebPOperation(OutputStream stream) {
		return new ExportToWebPOperationImpl( stream );
	}

	@Override
	public ExportToPngOperation createExportToPngOperation(OutputStream stream) {
		return new ExportToPngOperationImpl( stream );
	}

	@Override
	public ExportToPdfOperation createExportToPdfOperation(OutputStream stream) {
		return new ExportToPdfOperationImpl( stream );
	}

	/**
	 * Does nothing; images and PDF writers are released through their own close methods.
	 */
	@Override
	public void close() {
	}

	@Override
	public ExtendedSettings getExtendedSettings() {
		// Returns this same object, so extended settings act on the API instance itself.
		return this;
	}

	@Override
	public void setNamedProperty(String name, Object value) {
		// Every name falls to default and is rejected. A null name fails earlier, with
		// NullPointerException from the String switch.
		switch( name ) {
			default:
				throw new IllegalArgumentException( "Unknown property name" );
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Image Restoration methods
	////////////////////////////////////////////////////////////////////////////////////////////////

	// handle	handle of a source/destination image returned from one of the load[Image|Frame|etc...] functions
	native void nativeRelease(long handle);

	native long nativeLoadBitmap(Bitmap bitmap);

	native long nativeLoadBuffer(ByteBuffer buffer, int offset, int width, int height, int format);

	// handle	handle of a source image returned from one of the load[Image|Frame|etc...] functions
	native boolean nativeDetectDocumentBoundaryWithFullCrop(long handle, int[] corners);

	/**
	 * Fills corners with four x,y pairs, the same layout as the full-crop variant. Only Fast mode
	 * calls this.
	 */
	native boolean nativeDetectDocumentBoundary(long handle, int detectionRectLeft, int detectionRectTop, int detectionRectRight, int detectionRectBottom, int scaleFactor, int[] corners);

	// handle	    handle of a source/destination image returned from one of the load[Image|Frame|etc...] functions
	native void nativeRotateImage(long handle, int angle);

	native ImageCaptureService.Status nativeIsSuitableForOcr(long handle, int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3);

	/**
	 * The int result becomes CropOperation.Resolution.
	 */
	native int nativeCropImage(long handle, int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3, int width, int height);

	native Bitmap nativeGetResultAsBitmap(long handle);

	/**
	 * Owns one native handle, and zero marks a released image. Width and height are kept only to
	 * build the default detection area.
	 */
	class ImageImpl implements Image {
		private long handle;
		private int width;
		private int height;

		ImageImpl(long imgHandle, int iWidth, int iHeight) {
			handle = imgHandle;
			width = iWidth;
			height = iHeight;
		}

		public void close() {
			// Zeroing the handle makes a second close a no-op instead of releasing the same handle
			// twice.
			if( handle != 0 ) {
				nativeRelease( handle );
				handle = 0;
			}
		}

		@Override
		public Bitmap toBitmap() {
			// Using an image after close fails here rather than passing a zero handle to native
			// code.
			if( handle == 0 ) {
				throw new IllegalStateException( "Invalid image" );
			}

			return nativeGetResultAsBitmap(handle);
		}
	}

	class DetectDocumentBoundaryOperationImpl extends DetectDocumentBoundaryOperation {
		DetectDocumentBoundaryOperationImpl() {
			// New detectors start in Default mode, which ignores AreaOfInterest.
			Mode = DetectDocumentBoundaryOperation.DetectionMode.Default;
		}

		@Override
		public void apply(Image image) {
			// Only images produced by this class work here and in the other apply methods; any
			// other Image implementation throws ClassCastException at the cast.
			ImageImpl imgImpl = (ImageImpl) image;

			int[] resultBoundaryPoints = new int[8];
			boolean bDocDetected;
			// A null AreaOfInterest means the whole image: a 1280x720 image gives
			// Rect(0,0,1280,720). Only Fast mode reads it.
			Rect aoiRect = AreaOfInterest;

			if(aoiRect == null)
				aoiRect = new Rect(0, 0, imgImpl.width, imgImpl.height);

			switch(Mode) {
				case Default:
					bDocDetected = nativeDetectDocumentBoundaryWithFullCrop(imgImpl.handle, resultBoundaryPoints);
					break;
				case Fast:
					// Fast mode always passes a scale factor of 2 to native detection.
					final int scaleFactor = 2;
					bDocDetected = nativeDetectDocumentBoundary(imgImpl.handle,
																aoiRect.left,
																aoiRect.top,
																aoiRect.right,
																aoiRect.bottom,
																scaleFactor,
																resultBoundaryPoints);
					break;
				default:
					throw new IllegalArgumentException("Wrong detect document boundary mode");
			}

			if(bDocDetected) {
				Point[] docBoundaryPoints = new Point[4];

				// Corners are packed x,y pairs, so point i is (corners[2i], corners[2i+1]). For
				// example, {10,20,300,25,...} gives (10,20) and then (300,25).
				for(int i = 0; i < docBoundaryPoints.length; ++i)
					docBoundaryPoints[i] = new Point(resultBoundaryPoints[i * 2], resultBoundaryPoints[i * 2 + 1]);

				// A failed detection clears DocumentBoundary rather than keeping an earlier
				// result, so callers can test it for null.
				DocumentBoundary = docBoundaryPoints;
			}
			else
				DocumentBoundary = null;
		}
	}

	class CropOperationImpl extends CropOperation {
		@Override
		public void apply(Image image) {
			// Crop needs a four-point boundary and reads points 0 to 3 in order.
			Point[] docBoundaryPoints = DocumentBoundary;

			if(docBoundaryPoints == null)
				throw new IllegalArgumentException();

			// Zero is allowed and negatives are not. Sizes are rounded to whole pixels, so 210.6
			// becomes 211.
			if(DocumentWidth < 0 || DocumentHeight < 0)
				throw new IllegalArgumentException("Document size must be zero or positive numbers.");

			ImageImpl imgImpl = (ImageImpl) image;

			Resolution = nativeCropImage(imgImpl.handle,
										docBoundaryPoints[0].x, docBoundaryPoints[0].y,
										 docBoundaryPoints[1].x, docBoundaryPoints[1].y,
										 docBoundaryPoints[2].x, docBoundaryPoints[2].y,
										 docBoundaryPoints[3].x, docBoundaryPoints[3].y,
										 Math.round(DocumentWidth),
										 Math.round(DocumentHeight) );
		}
	}

	class RotateOperationImpl extends RotateOperation {
		@Override
		public void apply(Image image) {
			ImageImpl imgImpl = (ImageImpl) image;
			// Nothing is returned, so the rotated result stays behind the same handle.
			nativeRotateImage(imgImpl.handle, Angle);
		}
	}

	class QualityAssessmentForOcrOperationImpl extends QualityAssessmentForOcrOperation {
		@Override
		public void apply(Image image) {
			ImageImpl imgImpl = (ImageImpl) image;
			ImageCaptureService.Status status;

			Point[] docBoundaryPoints = DocumentBoundary;

			// Without a boundary, eight zeros are passed as the corners.
			if(docBoundaryPoints != null)
			{
				status = nativeIsSuitableForOcr(imgImpl.handle,
						docBoundaryPoints[0].x, docBoundaryPoints[0].y,
						docBoundaryPoints[1].x, docBoundaryPoints[1].y,
						docBoundaryPoints[2].x, docBoundaryPoints[2].y,
						docBoundaryPoints[3].x, docBoundaryPoints[3].y);
			}
			else
				status = nativeIsSuitableForOcr(imgImpl.handle, 0, 0, 0, 0, 0, 0, 0, 0);

			// Only the status Blocks are kept, converted by ImageCaptureService.toExternal.
			QualityAssessmentForOcrBlocks = ImageCaptureService.toExternal(status.Blocks);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Export methods
	////////////////////////////////////////////////////////////////////////////////////////////////

	static int getJpgQuality(ExportOperation.Compression compression) {
		// Maps compression level to JPEG quality, with more compression giving lower quality: Low
		// 90, Normal 75, High 60, ExtraHigh 40. A null level throws NullPointerException at the
		// switch.
		switch (compression) {
			case Low:
				return 90;
			case Normal:
				return 75;
			case High:
				return 60;
			case ExtraHigh:
				return 40;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Shared by the JPEG, WebP and PNG exporters; it writes straight to the caller's stream and
	 * allows one page.
	 */
	class ExportOperationImpl {
		ExportOperationImpl(OutputStream stream) {
			outputStream = stream;
		}

		void addPage(Bitmap bitmap, Bitmap.CompressFormat format, int quality) throws IOException {
			// A second page on the same exporter throws, because each of these formats holds one
			// image.
			if(pageCount > 0)
				throw new IllegalArgumentException("Format does not support multiple pages.");

			// Bitmap.compress reports failure by returning false, which becomes an IOException.
			// pageCount rises only after success, so a failed page does not count.
			if(!bitmap.compress(format, quality, outputStream))
				throw new IOException();

			++pageCount;
		}

		private int pageCount = 0;
		private OutputStream outputStream;
	}

	class ExportToJpgOperationImpl extends ExportToJpgOperation {
		ExportToJpgOperationImpl(OutputStream stream)
		{
			// Normal compression, which is quality 75, is the default until the caller changes it.
			compression = Compression.Normal;
			impl = new ExportOperationImpl(stream);
		}

		@Override
		public void addPage(Bitmap image) throws IOException {
			impl.addPage(image, Bitmap.CompressFormat.JPEG, getJpgQuality(compression));
		}

		/**
		 * Nothing to release here; the caller's stream is left open.
		 */
		@Override
		public void close() {}

		private ExportOperationImpl impl;
	}

	class ExportToWebPOperationImpl extends ExportToWebPOperation
	{
		ExportToWebPOperationImpl(OutputStream stream)
		{
			compression = Compression.Normal;
			impl = new ExportOperationImpl(stream);
		}

		/**
		 * Same table as getJpgQuality, applied to WebP.
		 */
		private int getWebPQuality(ExportOperation.Compression compression) {
			switch (compression) {
				case Low:
					return 90;
				case Normal:
					return 75;
				case High:
					return 60;
				case ExtraHigh:
					return 40;
			}
			throw new IllegalArgumentException();
		}

		@Override
		public void addPage(Bitmap image) throws IOException
		{
			impl.addPage(image, Bitmap.CompressFormat.WEBP, getWebPQuality(compression));
		}

		@Override
		public void close() {}

		private ExportOperationImpl impl;
	}

	class ExportToPngOperationImpl extends ExportToPngOperation {
		ExportToPngOperationImpl(OutputStream stream)
		{
			impl = new ExportOperationImpl(stream);
		}

		@Override
		public void addPage(Bitmap image) throws IOException {
			// Compression is ignored for PNG, and quality 100 is passed.
			impl.addPage(image, Bitmap.CompressFormat.PNG, 100);
		}

		@Override
		public void close() {}

		private ExportOperationImpl impl;
	}

	// ByteArrayOutputStream that can copy its contents into a direct ByteBuffer.
	class DirectByteArrayStream extends ByteArrayOutputStream {

		public DirectByteArrayStream() {
			// Initial capacity is 65535 bytes; it grows as needed like any ByteArrayOutputStream.
			super(65535);
		}

		public ByteBuffer toDirectByteBuffer() {
			// Sized to count, the number of bytes actually written, not to the larger internal
			// array.
			ByteBuffer buffer = ByteBuffer.allocateDirect(count);
			System.arraycopy(buf, 0, buffer.array(), 0, count);
			return buffer;
		}
	}

	class ExportToPdfOperationImpl extends ExportToPdfOperation {
		ExportToPdfOperationImpl(OutputStream stream)
		{
			// Defaults are JPEG images at Normal compression.
			compressionType = CompressionType.Jpg;
			compression = Compression.Normal;
			outputStream = stream;
		}

		private boolean notEmpty(String str)
		{
			return str != null && str.trim().length() > 0;
		}

		@Override
		public void addPage (Bitmap image) throws IOException
		{
			// Each side must lie between 0 and 32512; 0 means the bitmap's own size is used.
			if(PageWidth > 32512 || PageHeight > 32512 || PageWidth < 0 || PageHeight < 0 )
				throw new IllegalArgumentException( "Page size is out of range." );

			// Exactly one zero side is rejected. A 0x0 page uses the bitmap size for both sides,
			// but a 0x800 page has no defined meaning.
			if( PageWidth == 0 ^ PageHeight == 0 )
				throw new IllegalArgumentException( "Page size is ambiguous." );

			DirectByteArrayStream stream = new DirectByteArrayStream();
			// Each page is JPEG-encoded in memory first, at the quality given by getJpgQuality.
			image.compress(Bitmap.CompressFormat.JPEG, getJpgQuality(compression), stream);
			ByteBuffer buffer = stream.toDirectByteBuffer();
			// The native writer is created only on the first page, so the PdfInfo fields must be
			// set before the first addPage.
			if(handle == 0) {
				handle = nativeCreateImagePdfWriter(outputStream);
				// Document info is written only if title, author, company, creator or producer is
				// non-blank. Subject and keywords alone do not trigger it, but they are passed
				// along when it is written.
				if(notEmpty(PdfInfoTitle) || notEmpty(PdfInfoAuthor) || notEmpty(PdfInfoCompany) || notEmpty(PdfInfoCreator) || notEmpty(PdfInfoProducer))
					nativeSetPdfInfo(handle, PdfInfoTitle, PdfInfoAuthor, PdfInfoCompany, PdfInfoCreator, PdfInfoProducer, PdfInfoSubject, PdfInfoKeywords);
			}
			// With PageWidth and PageHeight both 0, a 1000x1400 bitmap gives a 1000x1400 page.
			int pageWidth = PageWidth > 0 ? PageWidth : image.getWidth();
			int pageHeight = PageHeight > 0 ? PageHeight : image.getHeight();
			// stream.size() is the encoded byte count, the same length as the direct buffer.
			nativeImagePdfWriterAddPage(handle, pageWidth, pageHeight, image.getWidth(), image.getHeight(), buffer,
					buffer.arrayOffset(), stream.size());
		}

		@Override
		public void close() {
			// Finishes the native writer once. Closing before any page, or a second time, does
			// nothing, and the caller's stream is not closed here.
			if(handle != 0) {
				nativeCloseImagePdfWriter(handle);
				handle = 0;
			}
		}

		private OutputStream outputStream;
		private long handle;
	}

	/**
	 * These native calls create, fill and close the PDF writer behind ExportToPdfOperationImpl's
	 * handle.
	 */
	native long nativeCreateImagePdfWriter(OutputStream stream);
	native void nativeCloseImagePdfWriter(long handle);
	native void nativeSetPdfInfo(long handle, String title, String author, String company, String creator, String producer, String subject, String keywords);
	native void nativeImagePdfWriterAddPage(long handle, int pageWidth, int pageHeight, int bitmapWidth, int bitmapHeight, ByteBuffer image, int offset, int size);
}
