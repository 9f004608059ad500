/*
 * Makes skip cover the full requested count unless the stream ends, because a single underlying
 * skip may move fewer bytes or none.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class SkipInputStream extends FilterInputStream {

	public SkipInputStream(InputStream in) {
		super(in);
	}

	public long skip(long n) throws IOException {
		long m = 0;
		while (m < n) {
			long _m = in.skip(n - m);
			if (_m == 0) {
				// 无法跳过时读取一个字节，到达流末尾则停止
				if (read() < 0) {
					break;
				}
				_m = 1;
			}
			m += _m;
		}
		return m;
	}
}
