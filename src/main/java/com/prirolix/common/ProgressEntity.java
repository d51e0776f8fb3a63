/*
 * Multipart HTTP entity that reports upload progress. writeTo wraps the target stream in
 * CountingOutputStream, which forwards each write and then passes the running byte total to the
 * listener.
 */
package com.prirolix.common;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressEntity extends MultipartEntity {

	private final ProgressListener listener;

	/**
	 * The listener must not be null, because every write calls it.
	 */
	public ProgressEntity(final ProgressListener listener) {
		this.listener = listener;
	}
	public interface ProgressListener {
		void onProgress(long progress);
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long bytesWritten;

		public CountingOutputStream(final OutputStream outputStream, final ProgressListener listener) {
			super(outputStream);
			this.listener = listener;
			bytesWritten = 0;
		}

		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);
			// The count is cumulative: writes of 4096 and then 1000 bytes report 4096, then 5096.
			bytesWritten++;
			listener.onProgress(bytesWritten);
		}

		@Override
		public void write(byte[] buffer, int offset, int length) throws IOException {
			out.write(buffer, offset, length);
			bytesWritten += length;
			listener.onProgress(bytesWritten);
		}
	}

	@Override
	public void writeTo(final OutputStream out) throws IOException {
		super.writeTo(new CountingOutputStream(out, listener));
	}
}
