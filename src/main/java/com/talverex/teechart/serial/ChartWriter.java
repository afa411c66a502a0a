/*
 * Serializes the chart held by the writer to a stream using Java object serialization, calling the
 * empty prepare hook first. It closes the object stream afterwards, which also closes the stream
 * passed in.
 */
package com.talverex.teechart.serial;

import com.talverex.teechart.ChartContext;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public final class ChartWriter {
	
	private ChartContext chart;
	
	public ChartWriter(ChartContext chart) {
		this.chart=chart;
	}
	
	private void prepare() {
		
	}
	
	public void write(OutputStream stream) throws IOException {
		
		ObjectOutputStream objStream = new ObjectOutputStream(stream);
		
		prepare();

		// Every object reachable from the chart must be Serializable; otherwise writeObject throws
		// NotSerializableException and the close below is skipped.
		objStream.writeObject(chart);
		
		objStream.close();

	}

}
